package com.mirotra.customer.core.payment.models;

/** The new card's data under the name some processors take it by; the data itself is CardDetails'. */
public class NewInstrumentData {
}

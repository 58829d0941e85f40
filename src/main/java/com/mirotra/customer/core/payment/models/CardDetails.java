package com.mirotra.customer.core.payment.models;

/** A new card's data as the customer enters it. */
public class CardDetails {
}

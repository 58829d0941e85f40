package com.mirotra.customer.core.payment.models;

/** The new card's data under the name some processors take it by; the card itself is CardDetails. */
public class PaymentOrder extends NewInstrumentData {
    public String customerId;
    public String label;

    /** The name the card is saved under. */
    public String getName() {
        return label;
    }
}

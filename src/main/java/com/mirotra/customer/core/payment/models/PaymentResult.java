package com.mirotra.customer.core.payment.models;

/** PaymentForm under the name some processors use. */
public class PaymentResult extends PaymentForm {
    public PaymentResult(String url, String payload, String orderId) {
        super(url, payload, orderId);
    }
}

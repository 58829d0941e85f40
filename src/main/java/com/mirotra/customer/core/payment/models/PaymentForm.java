package com.mirotra.customer.core.payment.models;

/** A processor's payment page: where to go and what to send. */
public class PaymentForm {
}

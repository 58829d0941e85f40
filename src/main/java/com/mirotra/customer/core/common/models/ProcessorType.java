package com.mirotra.customer.core.common.models;

/** The payment processors a store can name. */
public enum ProcessorType implements PaymentProcessorType {
    DISABLED_PROCESSOR
}

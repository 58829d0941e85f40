package com.mirotra.customer.core.common.models;

/** A payment processor's type; the constants are ProcessorType's. */
public interface PaymentProcessorType {
    ProcessorType DISABLED_PROCESSOR = ProcessorType.DISABLED_PROCESSOR;
    ProcessorType E_WAY = ProcessorType.E_WAY;
    ProcessorType OPTOMANY = ProcessorType.OPTOMANY;
}

/*
 * Names every payment processor a store can use and creates a new processor object for it. Each
 * constant holds a constructor reference as a Supplier, so every processor class needs a
 * no-argument constructor and must extend BasePaymentProcessor.
 */
package com.mirotra.customer.core.common.models;

import com.mirotra.customer.core.payment.processors.*;

import java.util.function.Supplier;

/** The payment processors a store can name, each with the processor that serves it. */
public enum ProcessorType {
    ALPHA_BANK(AlphaBankProcessor::new),
    AUTHORIZE(AuthorizePayProcessor::new),
    BCC_KZ_BANK(BccKzPaymentProcessor::new),
    BLUE_PAY(BluePayProcessor::new),
    CARDSTREAM(CardstreamPaymentProcessor::new),
    DEEP_STACK(DeepStackPaymentProcessor::new),
    DEEP_STACK_V2(DeepStackV2PaymentProcessor::new),
    DISABLED_PROCESSOR(DisabledPaymentProcessor::new),
    E_WAY(EWayPaymentProcessor::new),
    GEIDEA(GeideaProcessor::new),
    MASTER_CARD(MasterCardProcessor::new),
    MY_POS(MyPosPaymentProcessor::new),
    OPEN_BANK(OpenBankPaymentProcessor::new),
    OPTOMANY(OptomanyPaymentProcessor::new),
    PAY_ONLINE(PayOnlineProcessor::new),
    TEST_PROCESSOR(TestPaymentProcessor::new),
    TRAKN_PAY(TraknPayProcessor::new),
    WORLD_NET(WorldNetProcessor::new),
    YOO_MONEY(YooMoneyProcessor::new);

    /**
     * Holding constructor references instead of instances means no processor is built until
     * createProcessor() is called.
     */
    private final Supplier<BasePaymentProcessor> factory;

    ProcessorType(Supplier<BasePaymentProcessor> factory) {
        this.factory = factory;
    }

    /** A new processor of this type. */
    public BasePaymentProcessor createProcessor() {
        // Each call builds a separate instance, so callers that need one shared processor must
        // keep it themselves.
        return factory.get();
    }
}

package com.mirotra.customer.core.payment.processors;

import capabilities.ProcessorCapabilities;

import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;

import nh.i_2;

import responses.ApiResponse;

/**
 * Processor with no payment flow and no return URL. Every payment and instrument operation fails
 * with NotSupportedException, and no instrument is found from any URL.
 */
public class TestPaymentProcessor extends BasePaymentProcessor {

    public TestPaymentProcessor() {
        super(createConfig(), ProcessorType.TEST_PROCESSOR);
    }

    /**
     * Same flags as the web-form processors: only the second is true.
     */
    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(
                false,
                true,
                false,
                false,
                false,
                false, false, false
        );
    }

    @Override
    public String getReturnUrl() {
        return null;
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.NONE;
    }

    @Override
    protected i_2 createPaymentForm(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createPaymentWithNewInstrument(String orderId, String orderSiteId, BigDecimal orderAmount, CardDetails card) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createInstrument(CardDetails card, String siteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 loadInstruments(String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    @Override
    protected i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    /**
     * Answers with an empty ApiResponse and makes no network call, whatever ids are passed.
     */
    @Override
    public i_2 fetchOrder(String orderId, String orderSiteId) {
        return i_2.n(new ApiResponse<>());
    }
}

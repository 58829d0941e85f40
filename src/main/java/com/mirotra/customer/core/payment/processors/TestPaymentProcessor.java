/*
 * Processor with no payment flow and no return URL. Every payment and instrument operation fails
 * with NotSupportedException, findInstrument finds nothing, and fetchOrder succeeds at once with
 * an empty ApiResponse without contacting any server.
 */
package com.mirotra.customer.core.payment.processors;

import capabilities.ProcessorCapabilities;

import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;

import rx.Single;

import responses.ApiResponse;

public class TestPaymentProcessor extends BasePaymentProcessor {

    public TestPaymentProcessor() {
        super(createConfig(), ProcessorType.TEST_PROCESSOR);
    }

    /**
     * Only the second of the eight positional flags is true.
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

    /**
     * NONE, unlike the WEB_FORM flow of the other processors.
     */
    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.NONE;
    }

    @Override
    protected Single createPaymentForm(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single createPaymentWithNewInstrument(String orderId, String orderSiteId, BigDecimal orderAmount, CardDetails card) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single createInstrument(CardDetails card, String siteId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single loadInstruments(String orderSiteId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    /**
     * Recurring payments fail as well, so no payment path succeeds.
     */
    @Override
    protected Single createRecurringPayment(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    /**
     * Overrides the base fetchOrder and ignores both ids; the response is newly built with nothing
     * set, so callers get success with no order data.
     */
    @Override
    public Single fetchOrder(String orderId, String orderSiteId) {
        return Single.just(new ApiResponse<>());
    }
}

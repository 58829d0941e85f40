package com.mirotra.customer.core.payment.processors;

import capabilities.ProcessorCapabilities;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentForm;

import java.math.BigDecimal;

import nh.i_2;

import results.ApiResult;

/**
 * Web-form processor that only creates and completes payments. Saved cards, recurring payments and
 * new-instrument flows fail with NotSupportedException.
 */
public class TraknPayProcessor extends BasePaymentProcessor {

    @Override
    protected i_2 createPaymentForm(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        // No instrument id is ever sent, even when an instrument is passed in.
        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, null, null)
                .o(TraknPayProcessor::toPaymentResult);
    }

    @Override
    protected i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

    public TraknPayProcessor() {
        super(createConfig(), ProcessorType.TRAKN_PAY);
    }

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

    /**
     * response.data must be non-null; its url and orderId become the result.
     */
    private static PaymentForm toPaymentResult(ApiResult response) {
        return new PaymentForm(response.data.url, null, response.data.orderId);
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.vendor-uk.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }

    @Override
    protected i_2 createPaymentWithNewInstrument(String orderId, String orderSiteId, BigDecimal orderAmount, CardDetails card) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createInstrument(CardDetails card, String siteId) {
        return i_2.k(new NotSupportedException());
    }

    /**
     * Both arguments are ignored and null is always returned.
     */
    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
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
    protected i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }
}

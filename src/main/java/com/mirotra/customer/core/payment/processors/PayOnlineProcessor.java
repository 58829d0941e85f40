package com.mirotra.customer.core.payment.processors;

import android.net.Uri;
import android.text.TextUtils;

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
 * Web-form processor. Only form and recurring payments reach the payment service; creating,
 * loading or removing instruments fails with NotSupportedException.
 */
public class PayOnlineProcessor extends BasePaymentProcessor {


    public PayOnlineProcessor() {
        super(createConfig(), ProcessorType.PAY_ONLINE);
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
    public PaymentInstrument findInstrument(String url, String source) {
        // A null or empty URL yields no instrument.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        // The card is taken from the return URL's CardNumber and RebillAnchor query parameters.
        String pan = uri.getQueryParameter("CardNumber");
        String recurrentId = uri.getQueryParameter("RebillAnchor");

        // Both parameters must be present and non-empty, otherwise no instrument is recorded.
        if (TextUtils.isEmpty(pan) || TextUtils.isEmpty(recurrentId)) {
            return null;
        }

        return PaymentInstrument.create(recurrentId, ProcessorType.PAY_ONLINE, pan, null);
    }

    @Override
    protected i_2 createPaymentForm(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        // Only a saved, existing instrument sends its id; a null, new or unsaved one starts the
        // payment without an id.
        String instrumentId = instrument == null || instrument.isNew() || !instrument.isSaved() ?
                null :
                instrument.getId();

        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, instrumentId, null)
                .o(PayOnlineProcessor::toPaymentResult);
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
    protected i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        // Unlike createPaymentForm, this does not check for null, so instrument must be non-null
        // here.
        String instrumentId = instrument.isNew() || !instrument.isSaved() ?
                null :
                instrument.getId();

        // After creation, completion is requested for the same orderId and orderSiteId, with no
        // form shown.
        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, instrumentId, null)
                .l(response -> completePayment(orderId, orderSiteId, response));
    }

    @Override
    protected i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

    private static i_2 completePayment(String orderId, String orderSiteId, ApiResult response) {
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

    /**
     * response.data must be non-null; its url and orderId are copied into the result.
     */
    private static PaymentForm toPaymentResult(ApiResult response) {
        return new PaymentForm(response.data.url, null, response.data.orderId);
    }

    /**
     * Flags follow the ProcessorCapabilities constructor order; only the second is true.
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
}

package com.mirotra.customer.core.payment.processors;

import android.net.Uri;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.CardDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import reactive.Observable;

import entities.InstrumentBuilder;
import entities.PaymentRequest;

import config.ProcessorCapabilities;

import responses.InstrumentsResponse;
import responses.PaymentResponse;

/**
 * Web-form processor whose form is a page bundled with the app rather than a remote URL.
 */
public class MasterCardProcessor extends BasePaymentProcessor {

    /**
     * Always returns a list. Missing data or instruments yield an empty one, and null results of
     * build() are left out.
     */
    private static List<PaymentInstrument> extractPayments(InstrumentsResponse response) {
        List<PaymentInstrument> payments = new ArrayList<>();
        if (response.data != null && response.data.instruments != null) {
            for (InstrumentBuilder builder : response.data.instruments) {
                PaymentInstrument payment = builder.build();
                if (payment != null) payments.add(payment);
            }
        }
        return payments;
    }

    private static Observable<PaymentInstrument> fetchPaymentStatus(String orderId, String orderSiteId,
                                                                    PaymentResponse response) {
        return Application.getInstance().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

    // The payment page is a bundled asset that receives the request payload as a query parameter
    private static PaymentForm buildFormPayment(String params, PaymentRequest request, String requestPayload) {
        // The request payload is encoded as the query string's value, which the page decodes.
        String url = "file:///android_asset/mastercard_payment.html?params=" + Uri.encode(params);
        // No body is set: the page gets its data from the query, and the return URL comes from the
        // server's request.
        PaymentForm form = new PaymentForm(url, null, request.returnUrl);
        form.usePost = true;
        return form;
    }

    /**
     * Apart from returnUrl, only requestPayload is taken from the request.
     */
    private static Observable<PaymentForm> buildCardPayment(PaymentRequest request) {
        String params = request.requestPayload;
        return Observable.just(params).map((result) -> buildFormPayment(params, request, result));
    }

    private static PaymentRequest getRequest(PaymentResponse response) {
        return response.request;
    }

    @Override
    protected Observable<PaymentInstrument> createRecurringPayment(
            String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        String instrumentId = instrument.isNew() || !instrument.isSaved() ? null : instrument.getId();
        return Application.getInstance().getPaymentService().createPayment(
                orderId, orderSiteId, processorType, amount,
                instrumentId, null).flatMap((response) -> fetchPaymentStatus(orderId, orderSiteId, response));
    }

    @Override
    protected Observable<PaymentForm> createPaymentForm(
            String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        // A null instrument is accepted here and treated like a new one, so no id is sent.
        String instrumentId = instrument == null || instrument.isNew() || !instrument.isSaved() ? null : instrument.getId();
        // The server's response must carry a request, and its payload becomes the page's params.
        return Application.getInstance().getPaymentService().createPayment(
                orderId, orderSiteId, processorType, amount,
                instrumentId, null).map(MasterCardProcessor::getRequest)
                .flatMap(MasterCardProcessor::buildCardPayment);
    }

    @Override
    protected Observable<PaymentInstrument> createPaymentWithNewInstrument(
            String orderId, String orderSiteId, BigDecimal amount, CardDetails card) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> createInstrument(CardDetails card, String orderSiteId) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> removeInstrument(PaymentInstrument instrument,
                                                             String orderSiteId) {
        // Deletes by id only; no token is passed.
        return Application.getInstance().getInstrumentService().removeCard(instrument.getId(), orderSiteId, null);
    }

    @Override
    protected Observable<List<PaymentInstrument>> loadInstruments(String orderSiteId) {
        return Application.getInstance().getInstrumentService().getInstruments(orderSiteId).map(MasterCardProcessor::extractPayments);
    }

    @Override
    protected Observable<PaymentInstrument> completePaymentForm(
            String orderId, String orderSiteId, PaymentInstrument instrument) {
        // The instrument id is passed when an instrument is present; otherwise null is passed.
        return Application.getInstance().getPaymentService().completePayment(orderId, orderSiteId,
                instrument != null ? instrument.getId() : null);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    public MasterCardProcessor() {
        // The config is static because it is built before the super constructor runs.
        super(createConfig(), ProcessorType.MASTER_CARD);
    }

    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(
                false, false, false,
                false, false, false,
                false, false
        );
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.payments.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }
}

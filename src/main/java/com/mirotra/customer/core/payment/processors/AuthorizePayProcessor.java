package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.common.network.errors.EmptyResponseBody;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.CardDetails;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import reactive.Observable;

import entities.InstrumentBuilder;
import entities.PaymentRequest;

import config.ProcessorCapabilities;

import responses.InstrumentsResponse;
import responses.PaymentResponse;

/**
 * Web-form processor: the server creates the payment, its request is turned into a POST form, and
 * completion is confirmed by a status request.
 */
public class AuthorizePayProcessor extends BasePaymentProcessor {

    private static final String TAG = "AuthPayProc";

    private static class FormFieldsType extends TypeToken<Map<String, String>> { }

    /**
     * Never returns null. Missing data or instruments give an empty list, and builders whose
     * build() returns null are skipped.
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

    private static PaymentRequest getRequest(PaymentResponse response) {
        return response.request;
    }

    // Joins the fields into a URL-encoded body that is posted to the form URL
    private static PaymentForm buildFormPayment(PaymentRequest request, Map fields) {
        String rawPayload = "";
        // Entries follow the map's iteration order. Only values are URL-encoded; keys go in as
        // they are. For example, {"amount": "1.00", "memo": "a b&c"} gives
        // "amount=1.00&memo=a+b%26c".
        for (Object entry : fields.entrySet()) {
            // Values must be Strings, because URLEncoder.encode takes the value as a String.
            Map.Entry<String, String> item = (Map.Entry<String, String>) entry;
            if (!CollectionUtils.isEmpty(rawPayload)) {
                rawPayload += "&";
            }
            try {
                rawPayload += item.getKey() + "=" + URLEncoder.encode(item.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        PaymentForm form = new PaymentForm(request.formUrl, rawPayload, request.returnUrl);
        // The encoded payload is the POST body sent to formUrl.
        form.usePost = true;
        return form;
    }

    private Observable<PaymentForm> submitForm(PaymentRequest request) {
        // Both fields are required. If either is empty, the stream ends with EmptyResponseBody
        // before any parsing.
        if (TextUtils.isEmpty(request.formUrl) || TextUtils.isEmpty(request.requestPayload)) {
            Logger.warn(TAG, "missing formUrl or requestPayload");
            return Observable.error(new EmptyResponseBody());
        }
        Map fields;
        FormFieldsType fieldsType = new FormFieldsType();
        try {
            // Parsing runs eagerly inside the caller's flatMap. Malformed JSON is logged and
            // returned as an error Observable, not thrown.
            fields = JsonUtils.fromJson(request.requestPayload, fieldsType.getType());
        } catch (JsonSyntaxException e) {
            Logger.error(e);
            return Observable.error(e);
        }
        return Observable.just(fields).map((fieldsObj) -> buildFormPayment(request, fieldsObj));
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
        // Unlike createRecurringPayment, a null instrument is accepted here and treated as new.
        String instrumentId = instrument == null || instrument.isNew() || !instrument.isSaved() ? null : instrument.getId();
        // The order is: create the payment, take its request, then turn that request's payload
        // into a form. The response must carry a non-null request.
        return Application.getInstance().getPaymentService().createPayment(
                orderId, orderSiteId, processorType, amount,
                instrumentId, null).map(AuthorizePayProcessor::getRequest)
                .flatMap(this::submitForm);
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
        // Only the instrument id is sent; the token is null.
        return Application.getInstance().getInstrumentService().removeCard(instrument.getId(), orderSiteId, null);
    }

    @Override
    protected Observable<List<PaymentInstrument>> loadInstruments(String orderSiteId) {
        return Application.getInstance().getInstrumentService().getInstruments(orderSiteId).map(AuthorizePayProcessor::extractPayments);
    }

    @Override
    protected Observable<PaymentInstrument> completePaymentForm(
            String orderId, String orderSiteId, PaymentInstrument instrument) {
        // The instrument id is passed when an instrument is given; otherwise null is passed and
        // only the order identifies the status.
        return Application.getInstance().getPaymentService().completePayment(orderId, orderSiteId,
                instrument != null ? instrument.getId() : null);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    public AuthorizePayProcessor() {
        // createConfig is static since it is called inside the super() argument list.
        super(createConfig(), ProcessorType.AUTHORIZE);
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

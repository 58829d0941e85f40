package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import capabilities.ProcessorCapabilities;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.common.network.errors.EmptyResponseBody;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentForm;

import entities.CardData;
import entities.PaymentData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nh.i_2;

import okhttp3.ResponseBody;

import results.ApiResult;
import results.CardsResponse;

/**
 * Web-form processor whose form page is fetched by the app. The server's payment data is posted to
 * the bank, and the response body becomes the PaymentForm body.
 */
public class BccKzPaymentProcessor extends BasePaymentProcessor {

    private static final String TAG = "BccKzPaymentProcessor";

    public BccKzPaymentProcessor() {
        super(createConfig(), ProcessorType.BCC_KZ_BANK);
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.vendor-ru.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }

    @Override
    protected i_2 createPaymentForm(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        // Only a saved, existing instrument sends its id; a null, new or unsaved one pays without
        // an id.
        String instrumentId = instrument == null || instrument.isNew() || !instrument.isSaved() ?
                null :
                instrument.getId();

        // Order matters: create the payment, take its PaymentData, then post its payload to
        // data.url.
        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, instrumentId, null)
                .o(BccKzPaymentProcessor::getPaymentData)
                .l(this::submitForm);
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
        return Application.getComponent().getCardService().removeCard(instrument.getId(), orderSiteId, null);
    }

    @Override
    protected i_2 loadInstruments(String orderSiteId) {
        return Application.getComponent().getCardService().loadCards(orderSiteId).o(BccKzPaymentProcessor::extractCards);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    // Posts the JSON payload as form fields to the bank's form URL and keeps the returned HTML.
    private i_2 submitForm(PaymentData data) {
        // Both the form URL and the JSON payload are required. If either is missing, the chain
        // fails with EmptyResponseBody before any request is sent.
        if (TextUtils.isEmpty(data.url) || TextUtils.isEmpty(data.requestPayload)) {
            Logger.info(TAG, "missing formUrl or requestPayload");
            return i_2.k(new EmptyResponseBody());
        }

        // TypeToken keeps the generic Map<String, String> type for Gson. For example,
        // {"a":"1","b":"2"} becomes the form fields a=1 and b=2.
        Type mapType = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> payload;

        try {
            payload = JsonUtils.fromJson(data.requestPayload, mapType);
        } catch (JsonSyntaxException ex) {
            Logger.error(ex);
            return i_2.k(ex);
        }

        return Application.getComponent().getFormService().postForm(data.url, payload)
                .o(BccKzPaymentProcessor::readBody)
                .o(body -> toPaymentResult(data, body));
    }

    /**
     * OkHttp's string() reads the whole body, which can be read only once. An I/O error is logged
     * and fails the chain.
     */
    private static String readBody(ResponseBody body) {
        try {
            return body.string();
        } catch (IOException e) {
            Logger.error(e);
            throw new RuntimeException(e);
        }
    }

    private static i_2 completePayment(String orderId, String orderSiteId, ApiResult response) {
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

    /**
     * Cards whose toInstrument() returns null are skipped. Missing data or a missing card list
     * gives an empty list, never null.
     */
    private static List extractCards(CardsResponse response) {
        List<PaymentInstrument> cards = new ArrayList<>();

        if (response.data != null && response.data.cards != null) {
            for (CardData item : response.data.cards) {
                PaymentInstrument instrument = item.toInstrument();
                if (instrument != null) {
                    cards.add(instrument);
                }
            }
        }

        return cards;
    }

    /**
     * All capability flags are false.
     */
    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(
                false,
                false,
                false,
                false,
                false,
                false, false, false
        );
    }

    @Override
    protected i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        // There is no null check here, so instrument must be non-null.
        String instrumentId = instrument.isNew() || !instrument.isSaved() ?
                null :
                instrument.getId();

        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, instrumentId, null)
                .l(response -> completePayment(orderId, orderSiteId, response));
    }

    @Override
    protected i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        // The instrument id is passed on completion when an instrument is present, otherwise null.
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, instrument != null ? instrument.getId() : null);
    }

    private static PaymentData getPaymentData(ApiResult data) {
        return data.data;
    }

    /**
     * payload is the body text returned by the form post, not the JSON requestPayload.
     */
    private static PaymentForm toPaymentResult(PaymentData data, String payload) {
        return new PaymentForm(data.url, payload, data.orderId);
    }

}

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
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import capabilities.ProcessorCapabilities;
import dto.InstrumentDto;
import dto.PaymentResponseDto;
import nh.i_2;
import responses.ApiResponse;
import responses.InstrumentsResponse;

/**
 * Form-mode processor like Cardstream, except the server's fields are not posted here. They are
 * URL-encoded into a POST body for the caller to submit. Saved instruments are listed and deleted
 * through the instrument API.
 */
public class MyPosPaymentProcessor extends BasePaymentProcessor {

    private static final String LOG_TAG = "MyPosPaymentProcessor";

    private class RequestMapType extends TypeToken<Map<String, String>> { }

    // ---------- initial payment in form mode ----------------------------------------------------

    private static PaymentForm buildEncodedRequest(PaymentResponseDto payment, Map<String, String> map) {
        String encodedRequest = "";
        for (Map.Entry<String, String> pair : map.entrySet() ) {
            // The separator goes before every pair except the first.
            if (!CollectionUtils.isEmpty(encodedRequest)) {
                encodedRequest = encodedRequest + "&";
            }
            try {
                encodedRequest = encodedRequest + pair.getKey() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Unlike Cardstream, the second argument is the encoded request body, not page HTML.
        PaymentForm result = new PaymentForm(payment.url, encodedRequest, payment.reference);
        // Marks the form to be sent as a POST that carries this body.
        result.usePost = true;
        return result;
    }

    private static PaymentResponseDto extractRequest(ApiResponse<PaymentResponseDto> response) {
        return response.result;
    }


    private i_2<PaymentForm> submitForm(PaymentResponseDto payment) {
        // Both url and payload must be non-empty. Otherwise the chain ends with EmptyResponseBody
        // and no request is made.
        if (!TextUtils.isEmpty(payment.url) && !TextUtils.isEmpty(payment.payload)) {
            Map<String, String> payload;
            try {
                // The payload must be a flat JSON object of string values. Malformed JSON ends the
                // chain with the JsonSyntaxException.
                payload = JsonUtils.fromJson(payment.payload, new RequestMapType().getType());
            } catch (JsonSyntaxException e) {
                Logger.error(e);
                return i_2.k(e);
            }
            // No network call is made here; the parsed map is encoded locally.
            return i_2.n(payload).o(bodyMap -> buildEncodedRequest(payment, bodyMap));
        }
        else {
            Logger.info(LOG_TAG, "missing formUrl or requestPayload");
            return i_2.k(new EmptyResponseBody());
        }
    }

    @Override
    protected i_2<PaymentForm> createPaymentForm(String orderId,
                                                 String orderSiteId,
                                                 BigDecimal amount,
                                                 PaymentInstrument instrument) {
        String paymentInstrumentId = null;
        // Only a saved, reusable instrument is referenced; otherwise the id stays null.
        if (instrument != null && !instrument.isNew() && instrument.isSaved()) {
            paymentInstrumentId = instrument.getId();
        }
        return Application.getComponent().getPaymentApi().createPayment(orderId, orderSiteId, processorType, amount, paymentInstrumentId, null)
                .o(MyPosPaymentProcessor::extractRequest)
                .l(this::submitForm);
    }

    @Override
    protected i_2<PaymentForm> completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        String paymentInstrumentId = null;
        // The id of any non-null instrument is sent here, temporary ones included.
        if (instrument != null) {
            paymentInstrumentId = instrument.getId();
        }
        return Application.getComponent().getPaymentApi().completePayment(orderId, orderSiteId, paymentInstrumentId);
    }

    // ---------- recurring payment ---------------------------------------------------------------

    @Override
    protected i_2<PaymentForm> createRecurringPayment(String orderId,
                                                      String orderSiteId,
                                                      BigDecimal amount,
                                                      PaymentInstrument instrument) {
        String paymentInstrumentId = null;
        // instrument must not be null, because it is dereferenced without a check.
        if (!instrument.isNew() && instrument.isSaved()) {
            paymentInstrumentId = instrument.getId();
        }
        // Completion runs only after createPayment, and always with a null instrument id.
        return Application.getComponent().getPaymentApi().createPayment(orderId, orderSiteId, processorType, amount, paymentInstrumentId, null)
                .l(response -> completePayment(orderId, orderSiteId, response));
    }

    // ---------- navigation ----------------------------------------------------------------------

    @Override
    public String getReturnUrl() {
        return "https://pay.payments-uk.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }

    private static i_2<PaymentForm> completePayment(String orderId, String orderSiteId, ApiResponse<PaymentResponseDto> response) {
        return Application.getComponent().getPaymentApi().completePayment(orderId, orderSiteId, null);
    }

    // ---------- instruments ---------------------------------------------------------------------

    // not supported
    @Override
    protected i_2<PaymentForm> createPaymentWithNewInstrument(String orderId,
                                                              String orderSiteId,
                                                              BigDecimal amount,
                                                              CardDetails cardDetails) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2<PaymentInstrument> createInstrument(CardDetails cardDetails, String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        // The third argument is always null here.
        return Application.getComponent().getInstrumentApi().removeCard(instrument.getId(), orderSiteId, null);
    }

    @Override
    protected i_2<Collection<PaymentInstrument>> loadInstruments(String orderSiteId) {
        return Application.getComponent().getInstrumentApi().getInstruments(orderSiteId)
                .o(MyPosPaymentProcessor::collectPayments);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        // Always null, since this processor does not read instruments from a returned page.
        return null;
    }

    /**
     * Never returns null. Missing data or instruments give an empty list, and entries whose
     * toInstrument() is null are dropped.
     */
    private static List<PaymentInstrument> collectPayments(InstrumentsResponse response) {
        List<PaymentInstrument> instruments = new ArrayList<>();
        if (response.data != null && response.data.instruments != null) {
            for (InstrumentDto dto : response.data.instruments) {
                PaymentInstrument instrument = dto.toInstrument();
                if (instrument != null) instruments.add(instrument);
            }
        }
        return instruments;
    }

    public MyPosPaymentProcessor() {
        super(defaultFeatures(), ProcessorType.MY_POS);
    }

    private static ProcessorCapabilities defaultFeatures() {
        // Arguments follow the order of ProcessorCapabilities' constructor. Every flag is off.
        return new ProcessorCapabilities(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false
        );
    }
}

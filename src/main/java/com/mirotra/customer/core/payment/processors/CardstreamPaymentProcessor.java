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
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import capabilities.ProcessorCapabilities;
import okhttp3.ResponseBody;
import dto.PaymentResponseDto;
import nh.i_2;
import responses.ApiResponse;

/**
 * Form-mode processor. The server creates the payment, then this class posts the returned fields
 * to the processor's page and passes the HTML it gets back on as a PaymentForm. A saved instrument
 * is only read back from that page; instruments are never loaded or created here.
 */
public class CardstreamPaymentProcessor extends BasePaymentProcessor {

    private static final String LOG_TAG = "CardstreamPaymentProcessor";

    /**
     * The subclass captures the generic type, so parsing yields Map<String, String> rather than a
     * raw map.
     */
    private class FormFieldsType extends TypeToken<Map<String, String>> { }

    // ---------- initial payment in form mode ----------------------------------------------------

    private static PaymentForm buildPaymentResult(PaymentResponseDto payment, String formHtml) {
        // The second argument is the HTML the processor page returned, not request data.
        return new PaymentForm(payment.url, formHtml, payment.reference);
    }

    private static PaymentResponseDto extractResponse(ApiResponse<PaymentResponseDto> response) {
        return response.result;
    }

    /**
     * On IOException the error is logged and fails the chain.
     */
    private static String readResponseBody(ResponseBody responseBody) {
        try {
            return responseBody.string();
        } catch (IOException e) {
            Logger.error(e);
            throw new RuntimeException(e);
        }
    }

    private i_2<PaymentForm> submitForm(PaymentResponseDto payment) {
        // Both url and payload must be non-empty. If either is missing the chain ends with
        // EmptyResponseBody before any request is made.
        if (!TextUtils.isEmpty(payment.url) && !TextUtils.isEmpty(payment.payload)) {
            Map<String, String> payload;
            try {
                // The payload must be a flat JSON object of string values, e.g. {"amount":"1000"}.
                // Malformed JSON ends the chain with the JsonSyntaxException.
                payload = JsonUtils.fromJson(payment.payload, new FormFieldsType().getType());
            } catch (JsonSyntaxException e) {
                Logger.error(e);
                return i_2.k(e);
            }
            return Application.getComponent().getFormApi().postForm(payment.url, payload)
                    .o(CardstreamPaymentProcessor::readResponseBody)
                    .o(responseHtml -> buildPaymentResult(payment, responseHtml));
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
        // Only a saved, reusable instrument is referenced. A null, temporary or single-use
        // instrument leaves the id null.
        if (instrument != null && !instrument.isNew() && instrument.isSaved()) {
            paymentInstrumentId = instrument.getId();
        }
        return Application.getComponent().getPaymentApi().createPayment(orderId, orderSiteId, processorType, amount, paymentInstrumentId, null)
                .o(CardstreamPaymentProcessor::extractResponse)
                .l(this::submitForm);
    }

    @Override
    protected i_2<PaymentForm> completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        // Unlike createPaymentForm, the id of any non-null instrument is sent, temporary or not.
        String paymentInstrumentId = null;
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
        // instrument must not be null here, because it is dereferenced without a check.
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
        // MyPos, DeepStack and DeepStackV2 return the same constant; OpenBank returns a different
        // one.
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
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2<Collection<PaymentInstrument>> loadInstruments(String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    // Reads the xref and the masked card number from hidden inputs of the returned page.
    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        if (TextUtils.isEmpty(source)) return null;
        String xref = null;
        String cardNumberMask = null;
        // Takes the first input tag that mentions xref, in any case and within one line, and
        // captures letters, digits and underscores. One character of any kind must come before
        // each quote, so value=\"ab12\" matches and a plain value="ab12" does not. The value must
        // be the last attribute before > or />.
        Pattern p = Pattern.compile("input[^\\n\\r>]+?xref[^\\n\\r>]*?value=.\"([\\d\\w]+).\"(?=\\s*>|\\s*\\/>)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        if (m.find()) {
            try {
                xref = m.group(1);
            } catch (IllegalStateException iSE) {
                xref = null;
            }
        }
        // Same shape as the xref pattern, but the mask may hold only digits and asterisks, e.g.
        // 4111********1111.
        p = Pattern.compile("input[^\\n\\r>]+?cardNumberMask[^\\n\\r>]*?value=.\"([\\d\\*]+).\"(?=\\s*>|\\s*\\/>)", Pattern.CASE_INSENSITIVE);
        m = p.matcher(source);
        if (m.find()) {
            try {
                cardNumberMask = m.group(1);
            } catch (IllegalStateException iSE) {
                cardNumberMask = null;
            }
        }
        // With no xref no instrument is built. A missing mask still yields an instrument, with a
        // null mask.
        return TextUtils.isEmpty(xref) ? null : PaymentInstrument.create(xref, ProcessorType.CARDSTREAM, cardNumberMask, null);
    }

    public CardstreamPaymentProcessor() {
        super(defaultFeatures(), ProcessorType.CARDSTREAM);
    }

    private static ProcessorCapabilities defaultFeatures() {
        // Arguments follow the order of ProcessorCapabilities' constructor. Every flag is off for
        // this processor.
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

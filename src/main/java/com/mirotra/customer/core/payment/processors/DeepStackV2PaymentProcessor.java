package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;
import java.util.Collection;

import capabilities.ProcessorCapabilities;
import dto.InstrumentDto;
import dto.PaymentResponseDto;
import nh.i_2;
import responses.ApiResponse;

/**
 * Card data goes straight into createPayment as a JSON payload, and the instrument the server
 * returns is built afterwards, in line with the AFTER_PAYMENT flow.
 */
public class DeepStackV2PaymentProcessor extends BasePaymentProcessor {

    /**
     * Seven placeholders, filled in this order in createPaymentWithNewInstrument. Each value lands
     * inside quotes, so it must be escaped first.
     */
    private static final String FORM_TEMPLATE = "{ \"Number\":\"%s\", \"CVN\":\"%s\", \"ExpiryMonth\":\"%s\", \"ExpiryYear\":\"%s\", \"CardholderPostalCode\":\"%s\", \"CardholderAddress\":\"%s\", \"CardholderName\":\"%s\" }";

    private static PaymentInstrument buildPaymentFromResponse(CardDetails cardData, ApiResponse<PaymentResponseDto> response) {
        // response.result must not be null. Unlike DeepStack, any reference from the server is
        // replaced by one generated from the card data.
        InstrumentDto dto = response.result.instrument;
        if (dto != null) {
            dto.reference = cardData.generateReference();
            PaymentInstrument instrument = dto.toInstrument();
            instrument.label = cardData.label;
            return instrument;
        }
        // A result with no instrument yields null, not an error.
        return null;
    }

    private static i_2<PaymentForm> completePayment(String orderId, String orderSiteId, ApiResponse<PaymentResponseDto> response) {
        return Application.getComponent().getPaymentApi().completePayment(orderId, orderSiteId, null);
    }

    // Escapes a value for use inside a JSON string literal.
    private static String escapeJson(Object value) {
        // Backslashes are doubled first, so the ones added before quotes and line breaks are not
        // doubled again. Example: a"b becomes a\"b. A null value becomes the text null.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.payments-uk.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.AFTER_PAYMENT;
    }

    // Not supported.
    @Override
    protected i_2<PaymentForm> createPaymentForm(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    // Not supported.
    @Override
    protected i_2<PaymentForm> completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    // Not supported.
    @Override
    protected i_2 createInstrument(CardDetails cardDetails, String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2<PaymentForm> createRecurringPayment(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        String paymentInstrumentId = null;
        // instrument must not be null. Only a saved, reusable instrument contributes its id.
        if (!instrument.isNew() && instrument.isSaved()) {
            paymentInstrumentId = instrument.getId();
        }
        return Application.getComponent().getPaymentApi().createPayment(orderId, orderSiteId, processorType, amount, paymentInstrumentId, null)
                .l(response -> completePayment(orderId, orderSiteId, response));
    }

    @Override
    protected i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    // Not implemented.
    @Override
    protected i_2<Collection<PaymentInstrument>> loadInstruments(String orderSiteId) { return i_2.k(new NotSupportedException()); }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    @Override
    protected i_2 createPaymentWithNewInstrument(String orderId, String orderSiteId, BigDecimal amount, CardDetails cardDetails) {
        // Argument order must match the field order in FORM_TEMPLATE.
        String requestPayload = String.format(FORM_TEMPLATE, escapeJson(cardDetails.number), escapeJson(cardDetails.cvn), escapeJson(cardDetails.expiryMonth), escapeJson(cardDetails.expiryYear), escapeJson(cardDetails.postalCode), escapeJson(cardDetails.address), escapeJson(cardDetails.cardholderName));
        // No stored instrument id is sent; the card JSON is the request payload.
        return Application.getComponent().getPaymentApi().createPayment(orderId, orderSiteId, processorType, amount, null, requestPayload)
                .o(response -> buildPaymentFromResponse(cardDetails, response));
    }

    public DeepStackV2PaymentProcessor() {
        super(defaultFeatures(), ProcessorType.DEEP_STACK_V2);
    }

    private static ProcessorCapabilities defaultFeatures() {
        // Arguments follow the order of ProcessorCapabilities' constructor. The second, third,
        // seventh and eighth flags are on.
        return new ProcessorCapabilities(
                false,
                true,
                true,
                false,
                false,
                false,
                true,
                true
        );
    }
}

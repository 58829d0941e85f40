package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

import capabilities.ProcessorCapabilities;
import dto.InstrumentDto;
import dto.PaymentResponseDto;
import nh.i_2;
import responses.ApiResponse;
import responses.InstrumentResponse;

/**
 * Stand-alone processor. Cards are first stored as instruments, and the only payment made is a
 * recurring one against a stored instrument.
 */
public class DeepStackPaymentProcessor extends BasePaymentProcessor {

    /**
     * response.instrument must not be null. A reference from the server is kept; only an empty one
     * is replaced by one generated from the card data. The label always comes from the card data.
     */
    private static PaymentInstrument buildPaymentFromResponse(CardDetails cardData, InstrumentResponse response) {
        InstrumentDto dto = response.instrument;
        if (TextUtils.isEmpty(dto.reference)) dto.reference = cardData.generateReference();
        PaymentInstrument instrument = dto.toInstrument();
        instrument.label = cardData.label;
        return instrument;
    }

    private static i_2<PaymentForm> completePayment(String orderId, String orderSiteId, ApiResponse<PaymentResponseDto> response) {
        return Application.getComponent().getPaymentApi().completePayment(orderId, orderSiteId, null);
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.payments-uk.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.STAND_ALONE;
    }

    // not supported
    @Override
    protected i_2<PaymentForm> createPaymentForm(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    // not supported
    @Override
    protected i_2<PaymentForm> createPaymentWithNewInstrument(String orderId, String orderSiteId, BigDecimal amount, CardDetails cardDetails) {
        return i_2.k(new NotSupportedException());
    }

    // not supported
    @Override
    protected i_2<PaymentForm> completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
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
    protected i_2 createInstrument(CardDetails cardDetails, String orderSiteId) {
        // A new random UUID is made on every call, so a retry sends a different value.
        return Application.getComponent().getInstrumentApi().createInstrument(cardDetails, orderSiteId, UUID.randomUUID().toString())
                .o(response -> buildPaymentFromResponse(cardDetails, response));
    }


    @Override
    protected i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        return Application.getComponent().getInstrumentApi().removeCard(instrument.getId(), orderSiteId, null);
    }

    // Not implemented.
    @Override
    protected i_2<Collection<PaymentInstrument>> loadInstruments(String orderSiteId) { return i_2.k(new NotSupportedException()); }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    public DeepStackPaymentProcessor() {
        super(defaultFeatures(), ProcessorType.DEEP_STACK);
    }

    private static ProcessorCapabilities defaultFeatures() {
        // Arguments follow the order of ProcessorCapabilities' constructor. Only the third,
        // seventh and eighth flags are on.
        return new ProcessorCapabilities(
                false,
                false,
                true,
                false,
                false,
                false,
                true,
                true
        );
    }
}

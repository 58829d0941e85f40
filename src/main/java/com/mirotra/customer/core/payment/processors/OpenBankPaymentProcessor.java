package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import capabilities.ProcessorCapabilities;
import dto.InstrumentDto;
import dto.PaymentResponseDto;
import nh.i_2;
import responses.ApiResponse;
import responses.InstrumentsResponse;

/**
 * Form-mode processor whose form is only a URL to open: no fields are posted or encoded. Saved
 * instruments are listed and deleted through the instrument API.
 */
public class OpenBankPaymentProcessor extends BasePaymentProcessor {

    // ---------- initial payment in form mode ----------------------------------------------------

    private static PaymentForm buildPaymentResult(ApiResponse<PaymentResponseDto> response) {
        // response.result must not be null. The form content is null; only the URL and reference
        // are carried.
        return new PaymentForm(response.result.url, null, response.result.reference);
    }

    // ---------- recurring payment ---------------------------------------------------------------

    private static i_2<PaymentForm> completePayment(String orderId, String orderSiteId, ApiResponse<PaymentResponseDto> response) {
        return Application.getComponent().getPaymentApi().completePayment(orderId, orderSiteId, null);
    }

    @Override
    protected i_2<PaymentForm> createRecurringPayment(String orderId,
                                                      String orderSiteId,
                                                      BigDecimal amount,
                                                      PaymentInstrument instrument) {
        String paymentInstrumentId = null;
        // instrument must not be null. Only a saved, reusable instrument contributes its id.
        if (!instrument.isNew() && instrument.isSaved()) {
            paymentInstrumentId = instrument.getId();
        }
        return Application.getComponent().getPaymentApi().createPayment(orderId, orderSiteId, processorType, amount, paymentInstrumentId, null)
                .l(response -> completePayment(orderId, orderSiteId, response));
    }

    @Override
    protected i_2<PaymentForm> createPaymentForm(String orderId,
                                                 String orderSiteId,
                                                 BigDecimal amount,
                                                 PaymentInstrument instrument) {
        String paymentInstrumentId = null;
        // Only a saved, reusable instrument is referenced; a null, temporary or single-use
        // instrument leaves the id null.
        if (instrument != null && !instrument.isNew() && instrument.isSaved()) {
            paymentInstrumentId = instrument.getId();
        }
        return Application.getComponent().getPaymentApi().createPayment(orderId, orderSiteId, processorType, amount, paymentInstrumentId, null)
                .o(OpenBankPaymentProcessor::buildPaymentResult);
    }

    @Override
    protected i_2<PaymentForm> completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        // The instrument is ignored and completion always sends a null id, unlike Cardstream and
        // MyPos, which send the instrument's id.
        return Application.getComponent().getPaymentApi().completePayment(orderId, orderSiteId, null);
    }

    // ---------- navigation ----------------------------------------------------------------------

    @Override
    public String getReturnUrl() {
        // Differs from the URL the other processors here return.
        return "https://pay.payments-ru.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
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
                .o(OpenBankPaymentProcessor::collectPayments);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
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

    public OpenBankPaymentProcessor() {
        super(defaultFeatures(), ProcessorType.OPEN_BANK);
    }

    private static ProcessorCapabilities defaultFeatures() {
        // Arguments follow the order of ProcessorCapabilities' constructor. Only the second flag
        // is on.
        return new ProcessorCapabilities(
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false
        );
    }
}

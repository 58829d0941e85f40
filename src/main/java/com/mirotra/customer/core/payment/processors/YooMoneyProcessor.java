package com.mirotra.customer.core.payment.processors;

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
 * Web-form processor that opens the server-provided form URL directly, with no payload of its own.
 */
public class YooMoneyProcessor extends BasePaymentProcessor {

    /**
     * The result is never null. Absent data or instruments give an empty list, and builders whose
     * build() returns null are dropped.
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

    /**
     * formUrl and returnUrl are taken from the server's request unchanged. No body is attached,
     * and usePost keeps PaymentForm's default. response.request must be non-null.
     */
    private static PaymentForm buildPaymentResult(PaymentResponse response) {
        PaymentRequest request = response.request;
        return new PaymentForm(request.formUrl, null, request.returnUrl);
    }

    @Override
    protected Observable<PaymentInstrument> completePaymentForm(
            String orderId, String orderSiteId, PaymentInstrument instrument) {
        // The instrument id goes with the status request when an instrument is given; otherwise
        // null is sent.
        return Application.getInstance().getPaymentService().completePayment(orderId, orderSiteId,
                instrument != null ? instrument.getId() : null);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        // Always reports a placeholder instrument rather than null
        return PaymentInstrument.create("not null", ProcessorType.YOO_MONEY, null, null);
    }

    @Override
    protected Observable<PaymentInstrument> createRecurringPayment(
            String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        // instrument must be non-null here. Only a stored, non-new instrument sends its id.
        String instrumentId = instrument.isNew() || !instrument.isSaved() ? null : instrument.getId();
        return Application.getInstance().getPaymentService().createPayment(
                orderId, orderSiteId, processorType, amount,
                instrumentId, null).flatMap((response) -> fetchPaymentStatus(orderId, orderSiteId, response));
    }

    @Override
    protected Observable<PaymentForm> createPaymentForm(
            String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        // Unlike in createRecurringPayment, null is allowed here and is treated as a new
        // instrument.
        String instrumentId = instrument == null || instrument.isNew() || !instrument.isSaved() ? null : instrument.getId();
        return Application.getInstance().getPaymentService().createPayment(
                orderId, orderSiteId, processorType, amount, instrumentId,
                null)
                .map(YooMoneyProcessor::buildPaymentResult);
    }

    @Override
    protected Observable<PaymentInstrument> createPaymentWithNewInstrument(
            String orderId, String orderSiteId, BigDecimal amount,
            CardDetails card) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> createInstrument(
            CardDetails card, String orderSiteId) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> removeInstrument(PaymentInstrument instrument,
                                                             String orderSiteId) {
        // Only the instrument id is sent for deletion; the token stays null.
        return Application.getInstance().getInstrumentService().removeCard(instrument.getId(), orderSiteId, null);
    }

    @Override
    protected Observable<List<PaymentInstrument>> loadInstruments(String orderSiteId) {
        return Application.getInstance().getInstrumentService().getInstruments(orderSiteId).map(YooMoneyProcessor::extractPayments);
    }

    public YooMoneyProcessor() {
        // createConfig is static since it runs before super() returns.
        super(createConfig(), ProcessorType.YOO_MONEY);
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
        return "https://pay.ru-payments.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }
}

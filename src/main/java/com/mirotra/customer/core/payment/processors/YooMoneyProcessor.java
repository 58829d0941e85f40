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

    private static Observable<PaymentInstrument> fetchPaymentStatus(String accountId, String orderId,
                                                                    PaymentResponse response) {
        return Application.getInstance().getPaymentService().completePayment(accountId, orderId, null);
    }

    /**
     * formUrl and returnUrl are taken from the server's request unchanged. No body is attached,
     * and usePost keeps PaymentForm's default. response.request must be non-null.
     */
    private static PaymentForm buildPaymentResult(PaymentResponse response) {
        PaymentRequest request = response.request;
        String requestedUrl = request.formUrl;
        String returnUrl = request.returnUrl;
        PaymentForm result = new PaymentForm(requestedUrl, null, returnUrl);
        return result;
    }

    @Override
    protected Observable<PaymentInstrument> completePaymentForm(
            String accountId, String orderId, PaymentInstrument instrument) {
        // The instrument id goes with the status request when an instrument is given; otherwise
        // null is sent.
        return Application.getInstance().getPaymentService().completePayment(accountId, orderId,
                instrument != null ? instrument.getId() : null);
    }

    @Override
    public PaymentInstrument findInstrument(String orderId, String accountId) {
        // Always reports a placeholder instrument rather than null
        return PaymentInstrument.create("not null", ProcessorType.YOO_MONEY, null, null);
    }

    @Override
    protected Observable<PaymentInstrument> createRecurringPayment(
            String accountId, String orderId, BigDecimal formTotal, PaymentInstrument payment) {
        // payment must be non-null here. Only a stored, non-new instrument sends its id.
        String paymentId = payment.isNew() || !payment.isSaved() ? null : payment.getId();
        return Application.getInstance().getPaymentService().createPayment(
                accountId, orderId, processorType, formTotal,
                paymentId, null).flatMap((response) -> fetchPaymentStatus(accountId, orderId, response));
    }

    @Override
    protected Observable<PaymentForm> createPaymentForm(
            String accountId, String orderId, BigDecimal formTotal, PaymentInstrument payment) {
        // Unlike in createRecurringPayment, null is allowed here and is treated as a new
        // instrument.
        String paymentId = payment == null || payment.isNew() || !payment.isSaved() ? null : payment.getId();
        return Application.getInstance().getPaymentService().createPayment(
                accountId, orderId, processorType, formTotal, paymentId,
                null)
                .map(YooMoneyProcessor::buildPaymentResult);
    }

    @Override
    protected Observable<PaymentInstrument> createPaymentWithNewInstrument(
            String accountId, String orderId, BigDecimal paymentAmount,
            CardDetails card) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> createInstrument(
            CardDetails card, String accountId) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> removeInstrument(PaymentInstrument instrument,
                                                             String accountId) {
        // Only the instrument id is sent for deletion; the token stays null.
        return Application.getInstance().getInstrumentService().removeCard(instrument.getId(), accountId, null);
    }

    @Override
    protected Observable<List<PaymentInstrument>> loadInstruments(String accountId) {
        return Application.getInstance().getInstrumentService().getInstruments(accountId).map(YooMoneyProcessor::extractPayments);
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

package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.CardDetails;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import reactive.Observable;

import entities.InstrumentBuilder;

import config.ProcessorCapabilities;

import responses.InstrumentResponse;
import responses.PaymentResponse;

/**
 * Stand-alone processor like the WorldNet one, except that removing an instrument is not supported
 * and the capability flags differ.
 */
public class BluePayProcessor extends BasePaymentProcessor {

    /**
     * This mutates the response's builder: a null or empty name falls back to the card name.
     * customerId is set from the card after build, overriding any value the builder produced.
     */
    private static PaymentInstrument toPayment(CardDetails card, InstrumentResponse response) {
        InstrumentBuilder builder = response.builder;
        if (TextUtils.isEmpty(builder.name)) {
            builder.name = card.getName();
        }
        PaymentInstrument payment = builder.build();
        payment.customerId = card.customerId;
        return payment;
    }

    private static Observable<PaymentInstrument> fetchPaymentStatus(String orderId, String orderSiteId,
                                                                    PaymentResponse response) {
        return Application.getInstance().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

    @Override
    protected Observable<PaymentInstrument> createRecurringPayment(
            String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        // A new or unstored instrument is charged without an id (null). A null instrument throws
        // here.
        String instrumentId = instrument.isNew() || !instrument.isSaved() ? null : instrument.getId();
        // flatMap replaces the payment response with the status fetched for the same order and
        // store.
        return Application.getInstance().getPaymentService().createPayment(
                orderId, orderSiteId, processorType, amount,
                instrumentId, null).flatMap((response) -> fetchPaymentStatus(orderId, orderSiteId, response));
    }

    @Override
    protected Observable<PaymentForm> createPaymentForm(
            String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> createPaymentWithNewInstrument(
            String orderId, String orderSiteId, BigDecimal amount, CardDetails card) {
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<PaymentInstrument> createInstrument(
            CardDetails card, String orderSiteId) {
        // A UUID is generated once per call, and the built instrument carries the card's
        // customer.
        return Application.getInstance().getInstrumentService().createInstrument(
                        card, orderSiteId, UUID.randomUUID().toString())
                .map((response) -> toPayment(card, response));
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        // Lookup by order is not supported, so this always returns null.
        return null;
    }

    @Override
    protected Observable<PaymentInstrument> removeInstrument(PaymentInstrument instrument,
                                                             String orderSiteId) {
        // Removal fails through the stream with NotSupportedException rather than throwing.
        return Observable.error(new NotSupportedException());
    }

    @Override
    protected Observable<List<PaymentInstrument>> loadInstruments(String orderSiteId) {
        return Observable.error(new NotSupportedException());
    }

    public BluePayProcessor() {
        // createConfig must stay static, because it is evaluated before super() completes.
        super(createConfig(), ProcessorType.BLUE_PAY);
    }

    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(
                false, true, true,
                true, false, false,
                false, false
        );
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.uk-payments.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.STAND_ALONE;
    }

    @Override
    protected Observable<PaymentInstrument> completePaymentForm(
            String orderId, String orderSiteId, PaymentInstrument instrument) {
        return Observable.error(new NotSupportedException());
    }
}

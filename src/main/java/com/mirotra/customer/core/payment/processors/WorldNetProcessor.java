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
 * Stand-alone processor: stored-instrument charges and instrument creation go to the services,
 * while form payment and instrument listing end in NotSupportedException.
 */
public class WorldNetProcessor extends BasePaymentProcessor {

    /**
     * The response's builder is mutated. A null or empty name is replaced by the card's name
     * before build, and customerId always comes from the card afterwards.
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
        // Only an instrument that is both not new and stored sends its id; anything else sends
        // null. instrument must be non-null here, since it is dereferenced.
        String instrumentId = instrument.isNew() || !instrument.isSaved() ? null : instrument.getId();
        // The created payment is not emitted: each response is replaced by a status request for
        // the same order and store.
        return Application.getInstance().getPaymentService().createPayment(
                orderId, orderSiteId, processorType, amount,
                instrumentId, null).flatMap((response) -> fetchPaymentStatus(orderId, orderSiteId, response));
    }

    @Override
    protected Observable<PaymentForm> createPaymentForm(
            String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        // The error is delivered through the stream instead of being thrown, so callers see it in
        // onError.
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
        // A new random UUID string is generated on every call of this method.
        return Application.getInstance().getInstrumentService().createInstrument(
                        card, orderSiteId, UUID.randomUUID().toString())
                .map((response) -> toPayment(card, response));
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        // Always null: no lookup by order is made.
        return null;
    }

    @Override
    protected Observable<PaymentInstrument> removeInstrument(PaymentInstrument instrument,
                                                             String orderSiteId) {
        // The instrument's token is sent along with its id.
        return Application.getInstance().getInstrumentService().removeCard(
                instrument.getId(), orderSiteId, instrument.token);
    }

    @Override
    protected Observable<List<PaymentInstrument>> loadInstruments(String orderSiteId) {
        return Observable.error(new NotSupportedException());
    }

    public WorldNetProcessor() {
        // createConfig is static because it runs as a super() argument, before the instance
        // exists.
        super(createConfig(), ProcessorType.WORLD_NET);
    }

    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(
                false, true, false,
                false, false, false,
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

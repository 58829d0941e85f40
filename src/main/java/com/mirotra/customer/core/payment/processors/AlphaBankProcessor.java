package com.mirotra.customer.core.payment.processors;

import capabilities.ProcessorCapabilities;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentForm;

import entities.CardData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nh.i_2;

import results.ApiResult;
import results.CardsResponse;

/**
 * Web-form processor with saved cards. It loads and removes cards through the card service and can
 * pay with a saved card, but cannot add a card outside a payment.
 */
public class AlphaBankProcessor extends BasePaymentProcessor {

    public AlphaBankProcessor() {
        super(createConfig(), ProcessorType.ALPHA_BANK);
    }

    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(
                false,
                true,
                false,
                false,
                false,
                false, false, false
        );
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

        // The hidegpaybutton options string is sent only for form payments; recurring payments
        // pass null.
        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, instrumentId,
                                     "{\"hidegpaybutton\" : true}")
                .o(AlphaBankProcessor::toPaymentResult);
    }

    @Override
    protected i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        // There is no null check here, so instrument must be non-null.
        String instrumentId = instrument.isNew() || !instrument.isSaved() ?
                null :
                instrument.getId();

        // After creation, completion is requested straight away for the same orderId and
        // orderSiteId.
        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, instrumentId, null)
                .l(response -> completePayment(orderId, orderSiteId, response));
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
        // The card is removed by its instrument id at the given store.
        return Application.getComponent().getCardService().removeCard(instrument.getId(), orderSiteId, null);
    }

    @Override
    protected i_2 loadInstruments(String orderSiteId) {
        return Application.getComponent().getCardService().loadCards(orderSiteId).o(AlphaBankProcessor::extractCards);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        // No instrument is read from the return URL.
        return null;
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

    @Override
    protected i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

    private static PaymentForm toPaymentResult(ApiResult response) {
        return new PaymentForm(response.data.url, null, response.data.orderId);
    }

}

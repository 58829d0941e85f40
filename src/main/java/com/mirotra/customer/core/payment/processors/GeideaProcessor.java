package com.mirotra.customer.core.payment.processors;

import android.net.Uri;

import capabilities.ProcessorCapabilities;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.OrderStatusEventType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentForm;

import entities.CardData;
import entities.PaymentData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nh.i_2;

import results.ApiResult;
import results.CardsResponse;

/**
 * Processor that shows a bundled HTML checkout page built from the server's payment data. All
 * capability flags are false.
 */
public class GeideaProcessor extends BasePaymentProcessor {

    public GeideaProcessor() {
        super(createConfig(), ProcessorType.GEIDEA);
    }

    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(
                false,
                false,
                false,
                false,
                false,
                false, false, false
        );
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.partner.example/paymentComplete";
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

        // Order matters: create the payment, take its PaymentData, then build the local page URL
        // from requestPayload.
        return Application.getComponent().getPaymentService().createPayment(orderId, orderSiteId, processorType, orderAmount, instrumentId, null)
                .o(GeideaProcessor::getPaymentData)
                .l(GeideaProcessor::createHostedPage);
    }

    @Override
    protected i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal orderAmount, PaymentInstrument instrument) {
        // There is no null check here, so instrument must be non-null.
        String instrumentId = instrument.isNew() || !instrument.isSaved() ?
                null :
                instrument.getId();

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
        return Application.getComponent().getCardService().removeCard(instrument.getId(), orderSiteId, null);
    }

    @Override
    protected i_2 loadInstruments(String orderSiteId) {
        return Application.getComponent().getCardService().loadCards(orderSiteId).o(GeideaProcessor::extractCards);
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        // Always returns a non-null instrument with the fixed id "not null" and no card number,
        // whatever the URL or page source.
        return PaymentInstrument.create("not null", ProcessorType.GEIDEA, null, null);
    }

    private static i_2 completePayment(String orderId, String orderSiteId, ApiResult response) {
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, null);
    }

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
        // The instrument id is passed on completion when an instrument is present, otherwise null.
        return Application.getComponent().getPaymentService().completePayment(orderId, orderSiteId, instrument != null ? instrument.getId() : null);
    }

    /**
     * PaymentData is passed through unchanged, so createHostedPage can read requestPayload.
     */
    private static PaymentData getPaymentData(ApiResult response) {
        return response.data;
    }

    private static i_2 createHostedPage(PaymentData data) {
        // requestPayload supplies every value placed in the page URL below.
        final OrderStatusEventType request = new OrderStatusEventType(data.requestPayload);

        return i_2.n(request)
                .o(fields -> buildHostedPageResult(request, fields));
    }

    // Opens the bundled checkout page with the payment parameters passed as query arguments.
    private static PaymentForm buildHostedPageResult(OrderStatusEventType request,
                                                OrderStatusEventType fields) {
        // Values are encoded as query values, and a null getter puts the text "null" into the
        // query. For example, amount 12.50 adds "&amount=12.50".
        String url = "file:///android_asset/geidea_payment.html?" +
                "&merchantKey=" + Uri.encode(fields.merchantKey()) +
                "&amount=" + Uri.encode(fields.amount()) +
                "&currency=" + Uri.encode(fields.currency()) +
                "&callbackUrl=" + Uri.encode(fields.callbackUrl()) +
                "&merchantReferenceId=" + Uri.encode(fields.merchantReferenceId()) +
                "&paymentOperation=" + Uri.encode(fields.paymentOperation()) +
                "&cardOnFile=" + Uri.encode(fields.cardOnFile())+
                "&initiatedBy=" + Uri.encode(fields.initiatedBy()) +
                "&custom=" + Uri.encode(fields.custom()) +
                "&returnUrl=" + Uri.encode(fields.returnUrl());

        // The third argument is request.returnUrl(), where the other processors put orderId.
        PaymentForm paymentResult = new PaymentForm(url, null, request.returnUrl());
        // Of the processors here, only this one marks its result as a redirect.
        paymentResult.redirect = true;

        return paymentResult;
    }
}

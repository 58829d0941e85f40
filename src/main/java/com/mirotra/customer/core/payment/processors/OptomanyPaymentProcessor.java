package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;

import capabilities.ProcessorCapabilities;

import instruments.InstrumentDetails;
import instruments.PaymentResultDetails;

import nh.i_2;

import responses.PaymentResponse;

/**
 * Uses the AFTER_PAYMENT flow: the card travels with the first order payment, and the returned
 * instrument is kept for recurring payments. Every other abstract operation reports
 * NotSupportedException.
 */
public class OptomanyPaymentProcessor extends BasePaymentProcessor {

    private static final String CARD_JSON_TEMPLATE =
            "{ " +
                    "\"Number\":\"%s\", " +
                    "\"CVN\":\"%s\", " +
                    "\"ExpiryMonth\":\"%s\", " +
                    "\"ExpiryYear\":\"%s\" " +
                    "}";

    public OptomanyPaymentProcessor() {
        super(getDefaultCapabilities(), ProcessorType.OPTOMANY);
    }

    /**
     * Only the third capability flag is true. What each position means is defined by
     * ProcessorCapabilities.
     */
    private static ProcessorCapabilities getDefaultCapabilities() {
        return new ProcessorCapabilities(
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false
        );
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.payments.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.AFTER_PAYMENT;
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    @Override
    protected i_2 loadInstruments(final String orderSiteId) {
        // This NotSupportedException makes fetchInstruments fall back to the locally stored
        // instruments.
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        // This NotSupportedException makes removeCard drop only the local copy and still
        // succeed.
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createInstrument(CardDetails card, String siteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createPaymentForm(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createPaymentWithNewInstrument(String orderId, String siteId, BigDecimal amount,
                                                 CardDetails card) {
        // The card fields go into the JSON as raw strings, and payOrder gets no token id.
        String cardJSON = String.format(CARD_JSON_TEMPLATE, card.number, card.cvn, card.expiryMonth, card.expiryYear);

        return Application.getComponent().getOrderRepository()
                .payOrder(orderId, siteId, processorType, amount, null, cardJSON)
                .o(payment -> buildInstrument(card, payment));
    }

    private static PaymentInstrument buildInstrument(CardDetails card, PaymentResponse payment) {
        InstrumentDetails paymentDetails = ((PaymentResultDetails) payment.data).instrument;
        // A response without instrument details gives null instead of an instrument.
        if (paymentDetails == null) {
            return null;
        }
        // The masked number is always taken from card.getPartialNumber(0, 4), and the default flag
        // from the card, not the response.
        paymentDetails.maskedNumber = card.getPartialNumber(0, 4);
        final PaymentInstrument instrument = paymentDetails.toPaymentInstrument();
        instrument.isDefault = card.isDefault;

        return instrument;
    }

    @Override
    protected i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        // A token id is sent only for instruments that are both stored and tokenized; otherwise
        // null.
        final String tokenId = !instrument.isNew() && instrument.isTokenized() ? instrument.getId() : null;
        return Application.getComponent().getOrderRepository()
                .payOrder(orderId, orderSiteId, processorType, amount, tokenId, null)
                .l(payment -> refreshOrder(orderId, orderSiteId, payment));
    }

    /**
     * The payment response is ignored, so the chain ends with the refreshed order.
     */
    private static i_2 refreshOrder(String orderId, String orderSiteId, PaymentResponse payment) {
        return Application.getComponent().getOrderRepository()
                .refreshOrder(orderId, orderSiteId, null);
    }
}

package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;
import java.util.UUID;

import capabilities.ProcessorCapabilities;

import instruments.InstrumentDetails;

import nh.i_2;

import responses.InstrumentResponse;
import responses.PaymentResponse;

/**
 * Uses the STAND_ALONE flow: cards become instruments through the instrument service before any
 * order. Paying with a new card, web forms, and loading or removing instruments are unsupported.
 */
public class EWayPaymentProcessor extends BasePaymentProcessor {

    public EWayPaymentProcessor() {
        super(getDefaultCapabilities(), ProcessorType.E_WAY);
    }

    private static ProcessorCapabilities getDefaultCapabilities() {
        return new ProcessorCapabilities(
                false,
                true,
                true,
                true,
                true,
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
        return PaymentFlow.STAND_ALONE;
    }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        return null;
    }

    @Override
    protected i_2 loadInstruments(final String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        // removeCard relies on this NotSupportedException to drop only the local copy.
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createInstrument(CardDetails card, String orderSiteId) {
        // Every call sends a fresh random UUID as the third argument, so a retry never reuses one.
        return Application.getComponent()
                .getInstrumentService().createInstrument(card, orderSiteId, UUID.randomUUID().toString())
                .o(result -> buildInstrument(card, result));
    }

    private static PaymentInstrument buildInstrument(CardDetails card, InstrumentResponse instrument) {
        InstrumentDetails paymentDetails = instrument.details;
        // The card's display number fills in only a missing or empty masked number; a value from
        // the response is kept.
        if (TextUtils.isEmpty(paymentDetails.maskedNumber)) {
            paymentDetails.maskedNumber = card.getDisplayNumber();
        }
        final PaymentInstrument paymentInstrument = paymentDetails.toPaymentInstrument();
        // The default flag comes from the card, not the response.
        paymentInstrument.isDefault = card.isDefault;

        return paymentInstrument;
    }

    @Override
    protected i_2 createPaymentForm(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());

    }

    @Override
    protected i_2 createPaymentWithNewInstrument(String orderId, String siteId, BigDecimal amount,
                                                 CardDetails card) {
        return i_2.k(new NotSupportedException());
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
     * The payment response is discarded; the caller receives the refreshed order.
     */
    private static i_2 refreshOrder(String orderId, String orderSiteId, PaymentResponse payment) {
        return Application.getComponent().getOrderRepository()
                .refreshOrder(orderId, orderSiteId, null);
    }
}

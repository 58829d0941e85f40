package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;
import java.util.Collection;

import capabilities.ProcessorCapabilities;
import nh.i_2;

/**
 * Processor for ProcessorType.DISABLED_PROCESSOR. Every operation, fetchOrder included, fails with
 * NotSupportedException, lookups return null and the flow is NONE.
 */
public class DisabledPaymentProcessor extends BasePaymentProcessor {

    public DisabledPaymentProcessor() {
        super(defaultFeatures(), ProcessorType.DISABLED_PROCESSOR);
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.NONE;
    }

    // not supported
    @Override
    protected i_2<PaymentForm> createPaymentForm(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    // not supported
    @Override
    protected i_2<PaymentForm> completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2<PaymentForm> createRecurringPayment(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createPaymentWithNewInstrument(String orderId, String orderSiteId, BigDecimal amount, CardDetails cardDetails) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 createInstrument(CardDetails cardDetails, String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId) {
        return i_2.k(new NotSupportedException());
    }

    @Override
    protected i_2<Collection<PaymentInstrument>> loadInstruments(String orderSiteId) { return i_2.k(new NotSupportedException()); }

    @Override
    public PaymentInstrument findInstrument(String url, String source) {
        // Always null, so no instrument is ever found for this processor.
        return null;
    }

    @Override
    public i_2 fetchOrder(String orderId, String orderSiteId) {
        // Overridden so that even an order lookup fails for this processor.
        return i_2.k(new NotSupportedException());
    }

    @Override
    public String getReturnUrl() {
        // There is no return URL, so callers must handle null.
        return null;
    }

    private static ProcessorCapabilities defaultFeatures() {
        // Arguments follow the order of ProcessorCapabilities' constructor. Only the second and
        // sixth flags are on.
        return new ProcessorCapabilities(
                false,
                true,
                false,
                false,
                false,
                true,
                false,
                false
        );
    }

}

package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentOrder;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import rx.Single;

import entities.CardData;

import capabilities.ProcessorCapabilities;

import responses.InstrumentResponse;
import responses.PaymentResponse;

/**
 * Stand-alone processor like the WorldNet one, except that removing an instrument is not supported
 * and the capability flags differ.
 */
public class BluePayProcessor extends BasePaymentProcessor {

    /**
     * This mutates the response's builder: a null or empty name falls back to the order name.
     * customerId is set from the order after build, overriding any value the builder produced.
     */
    private static PaymentInstrument toPayment(PaymentOrder order, InstrumentResponse response) {
        CardData builder = response.builder;
        if (TextUtils.isEmpty(builder.name)) {
            builder.name = order.getName();
        }
        PaymentInstrument payment = builder.toInstrument();
        payment.customerId = order.customerId;
        return payment;
    }

    private static Single<PaymentInstrument> fetchPaymentStatus(String accountId, String orderId,
                                                                    PaymentResponse response) {
        return Application.getInstance().getPaymentService().getPaymentStatus(accountId, orderId, null);
    }

    @Override
    protected Single<PaymentInstrument> createRecurringPayment(
            String accountId, String orderId, BigDecimal formTotal, PaymentInstrument payment) {
        // A new or unstored instrument is charged without an id (null). A null payment throws
        // here.
        String paymentId = payment.isNew() || !payment.isStored() ? null : payment.getId();
        // flatMap replaces the payment response with the status fetched for the same account and
        // order.
        return Application.getInstance().getPaymentService().createPayment(
                accountId, orderId, processorType, formTotal,
                paymentId, null).flatMap((response) -> fetchPaymentStatus(accountId, orderId, response));
    }

    @Override
    protected Single<PaymentForm> createPaymentForm(
            String accountId, String orderId, BigDecimal formTotal, PaymentInstrument payment) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single<PaymentInstrument> createPaymentWithNewInstrument(
            String accountId, String orderId, BigDecimal formTotal, PaymentOrder order) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single<PaymentInstrument> createInstrument(
            PaymentOrder order, String accountId) {
        // A UUID is generated once per call, and the built instrument carries the order's
        // customer.
        return Application.getInstance().getInstrumentService().createInstrument(
                        order, accountId, UUID.randomUUID().toString())
                .map((response) -> toPayment(order, response));
    }

    @Override
    public PaymentInstrument findInstrument(String orderId, String accountId) {
        // Lookup by order is not supported, so this always returns null.
        return null;
    }

    @Override
    protected Single<PaymentInstrument> removeInstrument(PaymentInstrument payment,
                                                             String accountId) {
        // Removal fails through the stream with NotSupportedException rather than throwing.
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single<List<PaymentInstrument>> loadInstruments(String accountId) {
        return Single.error(new NotSupportedException());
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
    protected Single<PaymentInstrument> completePaymentForm(
            String accountId, String orderId, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }
}

/*
 * Adapts PaymentInstrumentFragment's host contract for the bottom sheet. A host implementing this
 * interface supplies the instrument list as a Single and two callbacks. The default methods turn
 * the fragment's selectInstrument and editInstrument calls into those callbacks, and the animated
 * flag the fragment passes is forwarded unchanged as each callback's boolean.
 */
package com.mirotra.customer.core.payment.fragments;

import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.util.List;

import rx.Single;

/** Holds the payment instrument list's host under the name the bottom sheet uses. */
public final class PaymentFragment {
    /**
     * Holds only the nested interface, so it is never instantiated.
     */
    private PaymentFragment() {
    }

    /** PaymentInstrumentFragment's host: a tap selects an instrument, a long press edits it. */
    public interface PaymentInstrumentHost extends PaymentInstrumentFragment.PaymentInstrumentHost {
        @Override
        Single<List<PaymentInstrument>> getInstrumentSource();

        void onPaymentStateChanged(PaymentInstrument instrument, boolean needToBeSaved);

        void onPaymentInstrumentLongClick(PaymentInstrument instrument, boolean wasActive);

        @Override
        default void selectInstrument(PaymentInstrument instrument, boolean animated) {
            onPaymentStateChanged(instrument, animated);
        }

        @Override
        default void editInstrument(PaymentInstrument instrument, boolean animated) {
            onPaymentInstrumentLongClick(instrument, animated);
        }
    }
}

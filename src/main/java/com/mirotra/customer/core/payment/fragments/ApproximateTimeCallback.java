/*
 * Fills in the approximate-time text when a minute count arrives. It pairs the count with the date
 * fixed at construction, writes the formatted span into the fragment's time view and fades it in.
 * A null count hides the view instead.
 */
package com.mirotra.customer.core.payment.fragments;

import android.view.View;

import com.mirotra.customer.core.common.helpers.AnimationHelper;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;

import kotlin.jvm.functions.Function1;

import java.util.Date;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class ApproximateTimeCallback extends Lambda implements Function1 {
    final PaymentSuccessFragment fragment;
    final Date date;

    ApproximateTimeCallback(PaymentSuccessFragment fragment, Date date) {
        super(1);
        this.fragment = fragment;
        this.date = date;
    }

    /**
     * Each step reads the fragment's getter again and skips only that step when the view is
     * absent. The surrounding approximate layout is never shown or hidden here.
     */
    public final void updateApproximateTime(Integer min) {
        if (min != null) {
            if (fragment.getApproximateTimeView() != null)
                fragment.getApproximateTimeView().setText(DisplayFormatter.formatOpeningSpan(date, min));
            if (fragment.getApproximateTimeView() != null)
                AnimationHelper.fadeIn(fragment.getApproximateTimeView(), null);
        } else {
            if (fragment.getApproximateTimeView() != null)
                fragment.getApproximateTimeView().setVisibility(View.GONE);
        }
    }

    @Override
    public Object invoke(Object o) {
        // The cast expects an Integer or null from the observed value. Unit is returned because a
        // Kotlin Function1 must return a value.
        updateApproximateTime((Integer) o);
        return Unit.INSTANCE;
    }
}

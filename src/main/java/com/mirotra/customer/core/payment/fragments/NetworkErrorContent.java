package com.mirotra.customer.core.payment.fragments;

import a0.k_2;
import a0.m_2;

import androidx.fragment.app.s_2;

import com.mirotra.customer.core.common.helpers.SnackbarHelper;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import i1.h_2;

import ig.q_2;

import jg.p_2;

import o.d_2;

import xf.r_2;

/**
 * Shown while getIsProcessing() is true. It shows a snackbar asking the user to check the network
 * connection.
 */
final class NetworkErrorContent extends p_2 implements q_2 {
    final s_2 $activity;

    NetworkErrorContent(s_2 activity) {
        super(3);
        this.$activity = activity;
    }

    @Override
    public Object D(Object o1, Object o2, Object o3) {
        invoke((d_2) o1, (k_2) o2, ((Number) o3).intValue());
        return r_2.a;
    }

    public final void invoke(d_2 AnimatedVisibility, k_2 composer, int changed) {
        jg.o_2.g(AnimatedVisibility, "$this$AnimatedVisibility");
        if (m_2.M()) {
            m_2.X(2133942652, changed, -1,
                    "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView.<anonymous>.<anonymous> (WebViewAddCardFragment.kt:222)");
        }
        s_2 activity = this.$activity;
        // The activity comes from getActivity() and is null while the fragment is detached; then
        // no message is shown.
        if (activity != null) {
            SnackbarHelper.INSTANCE.showMessage(activity, h_2.a(R.string.please_check_network_connection, composer, 0), composer, 392);
        }
        if (m_2.M()) {
            m_2.W();
        }
    }
}

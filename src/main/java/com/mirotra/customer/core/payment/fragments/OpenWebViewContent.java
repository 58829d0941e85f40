package com.mirotra.customer.core.payment.fragments;

import a0.k_2;
import a0.m_2;
import a0.v0_2;

import androidx.compose.ui.viewinterop.e_2;
import androidx.fragment.app.s_2;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import h0.c_2;

import ig.l_2;
import ig.q_2;

import jg.p_2;

import o.d_2;

import xf.r_2;

/**
 * Body of the WebView panel: the WebView itself, plus the network message while the view model is
 * processing.
 */
final class OpenWebViewContent extends p_2 implements q_2 {
    final AddCardViewModel $addCardViewModel;

    final s_2 $activity;

    final int $changed;

    final WebViewAddCardFragment $fragment;

    final v0_2 $isLoading;

    final v0_2 $progress;

    final String $storeId;

    OpenWebViewContent(final AddCardViewModel addCardViewModel, final WebViewAddCardFragment fragment, final String storeId, final v0_2 isLoading, final v0_2 progress, final int changed, final s_2 activity) {
        super(3);
        this.$addCardViewModel = addCardViewModel;
        this.$fragment = fragment;
        this.$storeId = storeId;
        this.$isLoading = isLoading;
        this.$progress = progress;
        this.$changed = changed;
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
            m_2.X(1464995492, changed, -1,
                    "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView.<anonymous> (WebViewAddCardFragment.kt:123)");
        }
        // All five captured values are keys. A change in any of them rebuilds
        // CreateWebViewFunction, and the first pass always builds one.
        Object[] keys = new Object[5];
        AddCardViewModel addCardViewModel = this.$addCardViewModel;
        int index = 0;
        keys[0] = addCardViewModel;
        WebViewAddCardFragment fragment = this.$fragment;
        keys[1] = fragment;
        String storeId = this.$storeId;
        keys[2] = storeId;
        v0_2 isLoading = this.$isLoading;
        keys[3] = isLoading;
        v0_2 progress = this.$progress;
        keys[4] = progress;
        composer.e(-568225417);
        boolean keysChanged = false;
        // |= keeps calling O() for every key instead of stopping at the first change.
        for (; index < 5; index++) {
            keysChanged |= composer.O(keys[index]);
        }
        Object factory = composer.f();
        if (keysChanged || factory == k_2.a.a()) {
            factory = new CreateWebViewFunction(addCardViewModel, fragment, storeId, isLoading, progress);
            composer.G(factory);
        }
        composer.L();
        l_2 createWebView = (l_2) factory;
        AddCardViewModel viewModel = this.$addCardViewModel;
        composer.e(1157296644);
        // Only the view model is a key here, because LoadUrlFunction reads nothing else.
        boolean viewModelChanged = composer.O(viewModel);
        Object update = composer.f();
        if (viewModelChanged || update == k_2.a.a()) {
            update = new LoadUrlFunction(viewModel);
            composer.G(update);
        }
        composer.L();
        e_2.a(createWebView, null, (l_2) update, composer, 0, 2);
        o.c_2.b(this.$addCardViewModel.getIsProcessing(), null, null, null, null,
                c_2.b(composer, 2133942652, true, new NetworkErrorContent(this.$activity)), composer, 196608, 30);
        if (m_2.M()) {
            m_2.W();
        }
    }
}

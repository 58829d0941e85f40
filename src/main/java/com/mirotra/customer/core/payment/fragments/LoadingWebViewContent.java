package com.mirotra.customer.core.payment.fragments;

import a0.f_2;
import a0.k2_2;
import a0.k_2;
import a0.m_2;
import a0.p1_2;

import androidx.compose.ui.platform.a1_2;
import androidx.compose.ui.platform.x3_2;

import com.mirotra.customer.core.common.helpers.LoadingViews;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import d1.y_2;

import f1.g_2;

import i1.c_2;

import ig.q_2;

import jg.p_2;

import l0.b_2;
import l0.h_2;

import o.d_2;

import t.l_2;

import xf.r_2;

import y1.e_2;

/**
 * Stateless singleton that shows a LoadingView with the loading_webview_process text, drawn over
 * the window_background color.
 */
final class LoadingWebViewContent extends p_2 implements q_2 {

    public static final LoadingWebViewContent INSTANCE = new LoadingWebViewContent();

    LoadingWebViewContent() {
        // 3 matches the three arguments D receives.
        super(3);
    }

    public final void invoke(d_2 AnimatedVisibility, k_2 composer, int i) {
        jg.o_2.g(AnimatedVisibility, "$this$AnimatedVisibility");
        if (m_2.M()) {
            // -1814504979 must stay equal to the key used in WebViewAddCardFragmentComposables.
            m_2.X(-1814504979, i, -1, "com.mirotra.customer.core.payment.fragments.ComposableSingletons$WebViewAddCardFragmentKt.lambda-1.<anonymous> (WebViewAddCardFragment.kt:107)");
        }
        h_2 modifier = t.l0_2.i(q.i_2.b(h_2.u0, c_2.a(R.color.window_background, composer, 0), null, 2, null), 0.0F, 1, null);
        t.c_2.e_2 arrangement = t.c_2.a.b();
        b_2.b_3 alignment = b_2.a.d();
        composer.e(-483455358);
        y_2 measurePolicy = l_2.a(arrangement, alignment, composer, 54);
        composer.e(-1323940314);
        e_2 density = (e_2) composer.h(a1_2.d());
        y1.p_2 layoutDirection = (y1.p_2) composer.h(a1_2.g());
        x3_2 viewConfiguration = (x3_2) composer.h(a1_2.i());
        g_2.a_2 nodeCompanion = g_2.s0;
        ig.a_2 constructor = nodeCompanion.a();
        q_2 materializer = d1.q_2.a(modifier);
        if (!(composer.x() instanceof f_2)) {
            a0.i_2.c();
        }
        composer.u();
        if (composer.o()) {
            composer.H(constructor);
        } else {
            composer.F();
        }
        composer.w();
        k_2 updater = k2_2.a(composer);
        k2_2.b(updater, measurePolicy, nodeCompanion.d());
        k2_2.b(updater, density, nodeCompanion.b());
        k2_2.b(updater, layoutDirection, nodeCompanion.c());
        k2_2.b(updater, viewConfiguration, nodeCompanion.f());
        composer.i();
        materializer.D(p1_2.a(p1_2.b(composer)), composer, 0);
        composer.e(2058660585);
        t.o_2 columnScope = t.o_2.a;
        LoadingViews.INSTANCE.LoadingView(i1.h_2.a(R.string.loading_webview_process, composer, 0), false, composer, 432);
        composer.L();
        composer.M();
        composer.L();
        composer.L();
        if (m_2.M()) {
            m_2.W();
        }
    }

    @Override
    public Object D(Object o1, Object o2, Object o3) {
        // The third argument arrives boxed and must be a Number. It is unboxed to int before
        // invoke.
        invoke((d_2) o1, (k_2) o2, ((Number) o3).intValue());
        return r_2.a;
    }
}

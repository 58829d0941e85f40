package com.mirotra.customer.core.payment.fragments;

import h0.c_2;

import ig.q_2;

public final class WebViewAddCardFragmentComposables {

    public static final WebViewAddCardFragmentComposables INSTANCE = new WebViewAddCardFragmentComposables();

    /**
     * Built once when the class loads and shared by every caller. The key -1814504979 matches the
     * one used in LoadingWebViewContent.
     */
    public static q_2 content = c_2.c(-1814504979, false, LoadingWebViewContent.INSTANCE);

    public final q_2 getContent() {
        return content;
    }
}

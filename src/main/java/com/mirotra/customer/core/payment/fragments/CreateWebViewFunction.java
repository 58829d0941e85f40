/*
 * Compose factory lambda that builds the card-entry WebView from a Context. It enables JavaScript
 * and attaches AddCardWebViewClient for loading state and success detection, plus
 * ProgressChromeClient for progress. It then starts loading the view model's page URL, and the
 * clients write into the same MutableState objects it holds.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.compose.runtime.MutableState;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Makes the WebView, wires the loading and progress state into its clients, then loads
 * getPageUrl() as the first URL.
 */
final class CreateWebViewFunction extends Lambda implements Function1 {
    final AddCardViewModel addCardViewModel;
    final WebViewAddCardFragment fragment;
    final String storeId;
    final MutableState<Boolean> isLoading;
    final MutableState<Float> progress;

    CreateWebViewFunction(AddCardViewModel addCardViewModel, WebViewAddCardFragment fragment, String storeId, MutableState<Boolean> isLoading, MutableState<Float> progress) {
        super(1);
        this.addCardViewModel = addCardViewModel;
        this.fragment = fragment;
        this.storeId = storeId;
        this.isLoading = isLoading;
        this.progress = progress;
    }

    public final WebView invoke(Context it) {
        Intrinsics.checkNotNullParameter(it, "it");
        WebView webView = new WebView(it);
        // The WebView fills the panel in both directions.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Replaces the client set above; both clients are attached before loadUrl so the first
        // page's callbacks reach them.
        webView.setWebViewClient(new AddCardWebViewClient(addCardViewModel, fragment, storeId, isLoading));
        webView.setWebChromeClient(new ProgressChromeClient(progress));
        webView.loadUrl(addCardViewModel.getPageUrl());
        return webView;
    }

    @Override
    public Object invoke(Object o) {
        // Bridge for the erased Function1 signature; a non-Context argument throws
        // ClassCastException.
        return invoke((Context) o);
    }
}

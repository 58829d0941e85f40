package com.mirotra.customer.core.payment.fragments;

import a0.v0_2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Copies WebView progress, from 0 to 100, as a float into the state that OpenWebView reads.
 */
public final class ProgressChromeClient extends WebChromeClient {

    final v0_2 $progress;

    ProgressChromeClient(v0_2 progress) {
        this.$progress = progress;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        jg.o_2.g(view, "view");
        this.$progress.setValue((float) newProgress);
    }
}

/*
 * Copies WebView load progress into a shared Compose float state.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.compose.runtime.MutableState;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressChromeClient extends WebChromeClient {

    final MutableState<Float> progress;

    ProgressChromeClient(MutableState<Float> progress) {
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Stored on the 0 to 100 scale, so 45 becomes 45.0f, not 0.45.
        this.progress.setValue((float) newProgress);
    }
}

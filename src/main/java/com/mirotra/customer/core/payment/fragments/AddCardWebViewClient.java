/*
 * Turns WebView page events into add-card screen state. Page start and page finish set the shared
 * isLoading flag. A started URL that contains the view model's success fragment calls
 * requestSuccess for the stored store id. Resource errors are only logged, while a certificate
 * error is logged with a matching message and then handed to SslCancelCallback. Nothing here keeps
 * state beyond the constructor arguments.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.compose.runtime.MutableState;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.payment.models.AddCardViewModel;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tracks page loading, requests success when a page matching getSuccessUrlPart() starts, and cancels
 * every page with a certificate error.
 */
public final class AddCardWebViewClient extends WebViewClient {

    /**
     * Supplies the success URL fragment, and receives requestSuccess and the cancel notification
     * sent through SslCancelCallback.
     */
    final AddCardViewModel addCardViewModel;

    /**
     * Used only for the log tag and for resolving certificate message strings.
     */
    final WebViewAddCardFragment fragment;

    /**
     * Passed unchanged to requestSuccess.
     */
    final String storeId;

    /**
     * Compose state shared with the creator, so it always holds the most recent start or finish
     * event.
     */
    final MutableState<Boolean> isLoading;

    AddCardWebViewClient(AddCardViewModel addCardViewModel, WebViewAddCardFragment fragment, String storeId, MutableState<Boolean> isLoading) {
        this.addCardViewModel = addCardViewModel;
        this.fragment = fragment;
        this.storeId = storeId;
        this.isLoading = isLoading;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // onReceivedError leaves the flag alone, so only this callback clears it.
        this.isLoading.setValue(Boolean.FALSE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // On a match, success is requested before the loading flag is set.
        if (url.contains(this.addCardViewModel.getSuccessUrlPart())) {
            // contains is a substring test, so the fragment may appear anywhere in the URL; every
            // matching start calls this again.
            this.addCardViewModel.requestSuccess(this.storeId);
        }
        // Set for every start, matching or not, so even a success page shows as loading until
        // onPageFinished.
        this.isLoading.setValue(Boolean.TRUE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only request is required to be non-null; error may be null and is handled below.
        Intrinsics.checkNotNullParameter(request, "request");
        Logger.error(WebViewAddCardFragment.getLogTag(this.fragment), "onReceivedError error from URL: " + request.getUrl());
        if (error != null) {
            // getDescription returns a CharSequence, and a null one is logged as the fixed
            // fallback text instead.
            String string = error.getDescription() != null ? error.getDescription().toString() : "Unknown web error";
            Logger.error(WebViewAddCardFragment.getLogTag(this.fragment), "onReceivedError error: " + string);
        }
    }

    @Override
    @SuppressLint("WebViewClientOnReceivedSslError")
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNull(error);
        int messageRes;
        // Only the primary error picks the message; any code outside these six uses the generic
        // certificate message.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                messageRes = R.string.notification_error_ssl_not_yet_valid;
                break;
            case SslError.SSL_EXPIRED:
                messageRes = R.string.notification_error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                messageRes = R.string.notification_error_ssl_idmismatch;
                break;
            case SslError.SSL_UNTRUSTED:
                messageRes = R.string.notification_error_ssl_untrusted;
                break;
            case SslError.SSL_DATE_INVALID:
                messageRes = R.string.notification_error_ssl_date_invalid;
                break;
            case SslError.SSL_INVALID:
                messageRes = R.string.notification_error_ssl_invalid;
                break;
            default:
                messageRes = R.string.ssl_certificate_error;
                break;
        }
        Logger.warn(WebViewAddCardFragment.getLogTag(this.fragment), " SSL error: " + error);
        // Fragment.getString resolves through the fragment's context, so the fragment must still
        // be attached when this callback arrives.
        Logger.warn(WebViewAddCardFragment.getLogTag(this.fragment), " SSL error: " + this.fragment.getString(messageRes));
        // Do not continue loading a page whose certificate failed validation
        new SslCancelCallback(handler, this.addCardViewModel).call();
    }
}

package com.mirotra.customer.core.common.network;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.io.IOException;

import app.config.AppConfig;
import auth.RefreshTokenResponse;
import nh.i_2;

/**
 * Turns a failed call into the text the user sees, and renews the account's token; parse() is the
 * one body behind the message forms.
 */
public class ErrorHandler {
    private static final ErrorHandler INSTANCE = new ErrorHandler();

    /** The user's text for one error. */
    public static class ErrorInfo {
        private final String message;

        ErrorInfo(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public static String getServerVersion() {
        return AppConfig.API_VERSION;
    }

    /** The server's own message where it sent one, else a network or a generic message. */
    public static ErrorInfo parse(Throwable error, Context context) {
        String message = error instanceof PosErrorContainer ? error.getMessage() : null;
        if (TextUtils.isEmpty(message)) {
            message = context.getString(error instanceof IOException ? R.string.error_network : R.string.error_generic);
        }
        return new ErrorInfo(message);
    }

    public static ErrorInfo getError(Throwable error, Fragment fragment) {
        return parse(error, fragment.requireContext());
    }

    public static String getMessage(Throwable error, Fragment fragment) {
        return getError(error, fragment).getMessage();
    }

    public static Dialog createErrorDialog(Throwable error, Fragment fragment) {
        return ActionSheetHelper.createMessageSheet(fragment, getMessage(error, fragment));
    }

    public static void handleError(Throwable error, Context context) {
        ActionSheetHelper.showMessage(context, parse(error, context).getMessage());
    }

    /** Renews the account's token with its refresh token, on the subscribing thread, and keeps the new pair. */
    public i_2<RefreshTokenResponse> refreshToken() {
        return i_2.m(() -> {
            RefreshTokenResponse response = NetworkCall.bodyOf(Application.getComponent().getAuthApi()
                    .refreshToken(new RefreshTokenResponse.Token(null, PosAccount.getRefreshToken())).execute());
            PosAccount.setTokens(response.data.token, response.data.refreshToken);
            return response;
        });
    }
}

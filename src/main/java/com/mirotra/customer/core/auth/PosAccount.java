/*
 * Static accessors over the app's SharedPreferences: both tokens are read and written under fixed
 * keys, and a missing token reads as null.
 */
package com.mirotra.customer.core.auth;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;

/** The signed-in account: the token pair the server issued, kept in the app's preferences. */
public class PosAccount {
    private static final String TOKEN = "account_token";
    private static final String REFRESH_TOKEN = "account_refresh_token";

    public static String getToken() {
        return preferences().getString(TOKEN, null);
    }

    public static String getRefreshToken() {
        return preferences().getString(REFRESH_TOKEN, null);
    }

    public static boolean isLoggedIn() {
        // Signed in means a non-empty access token; the refresh token is not looked at.
        return !TextUtils.isEmpty(getToken());
    }

    /** Keeps the pair the server issued; nulls sign the account out. */
    public static void setTokens(String token, String refreshToken) {
        // Both keys are written in one editor. apply saves asynchronously, but later reads through
        // the same SharedPreferences see the new values at once, and a null value removes its key.
        preferences().edit().putString(TOKEN, token).putString(REFRESH_TOKEN, refreshToken).apply();
    }

    private static SharedPreferences preferences() {
        return Application.getComponent().getPreferences();
    }
}

/*
 * Each getter reads the settings or sign-in state at call time, so its answer reflects the current
 * values rather than a copy kept here.
 */
package com.mirotra.customer.core.common.application;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.misc.AppSettings;

import java.util.Collection;
import java.util.Collections;

import app.config.AppConfig;
import clients.NetworkClient;
import okhttp3.HttpUrl;

/** The app's configuration (Application.getConfig(), the component's getConfig()). */
public class AppConfiguration {

    /** The hosts of the app's own server: requests to them get the API headers and token refresh. */
    public Collection<String> getApiHosts() {
        // Keeps only the host of the base URL and drops the scheme, port and path. HttpUrl.get
        // throws IllegalArgumentException if the base URL is malformed.
        return Collections.singleton(HttpUrl.get(NetworkClient.getBaseUrl()).host());
    }

    public String getTenantAlias() {
        return AppConfig.TENANT_ALIAS;
    }

    /** Sign-in with a code sent by SMS in place of the password (setting "sms_login_enabled"; off unless set). */
    public boolean isSmsLoginEnabled() {
        // Boolean.TRUE.equals yields false for a missing key, a null value or a non-Boolean. For
        // example, the string "true" counts as off.
        return Boolean.TRUE.equals(AppSettings.Companion.getInstance().get("sms_login_enabled"));
    }

    /** Ordering without an account (setting "anonymous_mode_allowed"; off unless set). */
    public boolean isAnonymousModeAllowed() {
        return Boolean.TRUE.equals(AppSettings.Companion.getInstance().get("anonymous_mode_allowed"));
    }

    /** Registration asks for the phone and first name only (setting "phone_only_registration"; off unless set). */
    public boolean isPhoneOnlyRegistration() {
        return Boolean.TRUE.equals(AppSettings.Companion.getInstance().get("phone_only_registration"));
    }

    /** A signed-in customer picks a location among the saved addresses; a guest gives the device's. */
    public boolean useSavedLocations() {
        // Depends only on sign-in state, not on any setting.
        return PosAccount.isLoggedIn();
    }

    /** Addresses are found with Places autocomplete, not typed by hand (setting "places_enabled"; off unless set). */
    public boolean isPlacesEnabled() {
        return Boolean.TRUE.equals(AppSettings.Companion.getInstance().get("places_enabled"));
    }
}

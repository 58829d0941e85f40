/*
 * Reads and writes app settings in the private "app_settings" preferences file, and answers a few
 * questions from them, from the device locale and from the tenant settings. get() returns whatever
 * type is stored, put() writes Strings only, and getInstance() returns the one instance kept by
 * the Application's component.
 */
package com.mirotra.customer.core.common.misc

import android.content.Context
import com.mirotra.customer.core.common.application.Application
import java.util.Locale

/**
 * The app's settings, kept in their own preferences file. The one instance belongs to the
 * Application's component.
 */
class AppSettings(context: Context) {
    /**
     * Because put() stores Strings, isMultiTenant() is true only when a Boolean true was stored
     * under "multi_tenant" by other means, and getCaptchaSiteKey() throws ClassCastException if a
     * non-String sits under its key.
     */
    private val preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /** The stored value under [key], or null. */
    fun get(key: String): Any? = preferences.all[key]

    /** Keeps [value] under [key] (null removes it). */
    fun put(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    /** The region phone numbers without a leading "+" are read in: the device's country. */
    fun getCountryCode(): String = Locale.getDefault().country

    /** Whether the app serves several tenants (switch "multi_tenant"; off when not set). */
    fun isMultiTenant(): Boolean = get("multi_tenant") == true

    /** The map key of the tenant (TenantSettings.getApiKey()). */
    fun getMapKitApiKey(): String? = Application.getComponent().tenantSettings.apiKey

    /** The captcha's site key (setting "captcha_site_key"), or null. */
    fun getCaptchaSiteKey(): String? = get("captcha_site_key") as String?

    companion object {
        // Reads the instance from the Application's component on each call rather than keeping its
        // own.
        fun getInstance(): AppSettings = Application.getComponent().settings
    }
}

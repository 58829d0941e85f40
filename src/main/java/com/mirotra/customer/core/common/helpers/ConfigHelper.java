/*
 * Answers the app's on/off switches from AppSettings by key, and gives the tenant id as a string.
 * Every switch goes through isEnabled, which FeatureFlags also calls.
 */
package com.mirotra.customer.core.common.helpers;

import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.misc.AppSettings;

/**
 * The app's feature switches and tenant id, read from the app's settings; a switch not set is off.
 */
public class ConfigHelper {

    static boolean isEnabled(String key) {
        // Only a Boolean true counts: a missing key, null, or a string such as "true" all give
        // false.
        return Boolean.TRUE.equals(AppSettings.Companion.getInstance().get(key));
    }

    public static boolean isHomeScreenEnabled() {
        return isEnabled("home_screen_enabled");
    }

    public static boolean isCommonScreenEnabled() {
        return isEnabled("common_screen_enabled");
    }

    public static boolean isInStoreServicesEnabled() {
        return isEnabled("in_store_services_enabled");
    }

    public static boolean isPromoCatalogEnabled() {
        return isEnabled("promo_catalog_enabled");
    }

    public static boolean isMenuItemScreenEnabled() {
        return isEnabled("menu_item_screen_enabled");
    }

    /** The tenant id saved in the settings, or "" when none is. */
    public static String getTenantId() {
        Object tenantId = AppSettings.Companion.getInstance().get(CommonConstants.TENANT_ID);
        // Any stored type is turned into text with toString, so a stored number 42 gives "42".
        return tenantId != null ? tenantId.toString() : "";
    }
}

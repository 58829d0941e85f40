/*
 * Reads the store screens' extended-info switch through ConfigHelper.isEnabled; an unset switch
 * means off.
 */
package com.mirotra.customer.core.common.helpers;

/** Feature switches of the store screens, read like ConfigHelper's. */
public class FeatureFlags {

    public static boolean isExtendedInfoEnabled() {
        return ConfigHelper.isEnabled("extended_info_enabled");
    }
}

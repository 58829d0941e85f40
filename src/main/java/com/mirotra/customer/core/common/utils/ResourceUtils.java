/*
 * Reads string resources through the application context, so callers need no context of their own.
 */
package com.mirotra.customer.core.common.utils;

import com.mirotra.customer.core.common.application.Application;

public class ResourceUtils {

    public static String getString(int resId) {
        return Application.getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        // The arguments fill the format specifiers of the resource string, as in String.format.
        return Application.getContext().getString(resId, args);
    }
}

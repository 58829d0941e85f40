/*
 * Small app-wide helpers: a dp-to-pixel conversion, the app-themed context, the country picker
 * setting, the flavor flag, access to the API clients through the application component, and
 * reading a table number from QR code text.
 */
package com.mirotra.customer.core.common.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.AppSettings;
import com.mirotra.customer.core.news.network.NewsApi;
import com.mirotra.customer.core.order.network.OrdersApi;
import com.mirotra.customer.core.profile.network.CustomerApi;
import com.yumasoft.ypos.pizzaexpress.customer.R;

public class AppUtils {

    public static float dpToPx(Context context, int dp) {
        // This scales by the display density. For example, 8 dp at a density of 2.0 gives 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The context in the app's theme, for dialogs built from it. */
    public static Context getThemedContext(Context context) {
        return new ContextThemeWrapper(context, R.style.AppTheme);
    }

    /** The country picker beside phone fields (setting "country_picker_enabled"; off unless set). */
    public static boolean isCountryPickerEnabled() {
        // Only a Boolean true enables the picker. A missing value, false, or a non-Boolean such as
        // the string "true" leaves it off.
        return Boolean.TRUE.equals(AppSettings.Companion.getInstance().get("country_picker_enabled"));
    }

    /** This build is the app's own (default) flavor. */
    public static boolean isDefaultFlavor() {
        // This is a constant true in this build, so branches on it always take the default-flavor
        // path.
        return true;
    }

    public static CustomerApi getCustomerApi() {
        return Application.getComponent().getCustomerApi();
    }

    public static OrdersApi getOrdersApi() {
        return Application.getComponent().getOrdersApi();
    }

    public static NewsApi getNewsApi() {
        return Application.getComponent().getNewsApi();
    }

    /** The table number a table's QR code carries: its last run of digits, or null. */
    public static String parseTableNumber(String qrText) {
        // The regex takes the last run of digits followed only by non-digits up to the end. For
        // example, "table-12" gives "12" and "A7B12x" gives "12". Text with no digit, or a null
        // that becomes "", gives null.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d+)\\D*$").matcher(qrText != null ? qrText : "");
        return matcher.find() ? matcher.group(1) : null;
    }
}

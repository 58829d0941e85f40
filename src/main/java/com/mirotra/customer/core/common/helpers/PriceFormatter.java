/*
 * Turns a distance in metres into a localized metres or kilometres string.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/** Amounts shown to the customer. */
public class PriceFormatter {

    /** Metres under a kilometre as whole metres, else kilometres with one decimal. */
    public static String formatDistance(Float meters, Context context) {
        // 999.6 is under 1000, so it shows as 1000 metres; 2350 passes 2.35 to the kilometre
        // string. A null value throws on unboxing.
        return meters < 1000 ? context.getString(R.string.distance_meters, Math.round(meters))
                : context.getString(R.string.distance_kilometers, meters / 1000);
    }
}

/*
 * Each unit carries the string resource id of its abbreviation for display.
 */
package com.mirotra.customer.core.common.network;

import com.yumasoft.ypos.pizzaexpress.customer.R;

public enum UnitOfMeasure {
    KG_KILOGRAM(R.string.unit_kilogram),
    GRM_GRAM(R.string.unit_gram);

    public final int abbreviationRes;

    UnitOfMeasure(int abbreviationRes) {
        this.abbreviationRes = abbreviationRes;
    }
}

/*
 * Holds a promo's rules as Gson reads them from the server. These are its type, the value it
 * gives, the currency in settings, free and set items, the categories and items it covers or
 * excludes, a restriction and a minimum sum. Type pairs each kind of promo with a string template
 * for putting it into words.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Currency;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.List;

import promotions.PromoEntry;
import promotions.PromoItem;

public class Promo {
    /**
     * Gson matches enum constants by name, so the JSON must hold e.g. "PERCENT_REDUCTION"; an
     * unknown name leaves type null.
     */
    @SerializedName("type") public Type type;
    @SerializedName("value") public BigDecimal value;
    @SerializedName("settings") public Settings settings;
    @SerializedName("freeItems") public List<PromoItem> freeItems;
    @SerializedName("restriction") public Restriction restriction;
    @SerializedName("setItems") public List<PromoItem> setItems;
    @SerializedName("setOptionalItems") public List<PromoItem> setOptionalItems;
    @SerializedName("categories") public List<PromoEntry> categories;
    @SerializedName("items") public List<PromoEntry> items;
    @SerializedName("excludedItems") public List<PromoEntry> excludedItems;
    @SerializedName("minimumSum") public BigDecimal minimumSum;

    public List<PromoItem> getFreeItems() {
        // Returns the list itself, which is null when the JSON had no freeItems.
        return freeItems;
    }

    public enum Type {
        PRICE_REDUCTION(R.string.promo_template_priceReduction),
        PERCENT_REDUCTION(R.string.promo_template_percentReduction),
        FREE_ITEMS(R.string.promo_template_freeItems),
        FREE_ITEMS_TO_CHOOSE(R.string.promo_template_freeItemsToChoose),
        POINTS(R.string.promo_template_points);

        public final int templateRes;

        Type(int templateRes) {
            this.templateRes = templateRes;
        }
    }

    public static class Settings {
        @SerializedName("currency") public Currency currency;
    }

    /**
     * Its lists hold PromoItem values, while the top-level categories and items hold PromoEntry.
     */
    public static class Restriction {
        @SerializedName("categories") public List<PromoItem> categories;
        @SerializedName("items") public List<PromoItem> items;
    }
}

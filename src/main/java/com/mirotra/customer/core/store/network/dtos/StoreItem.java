/*
 * Gson holder for a promo item. maxCount is boxed, so a missing limit stays null instead of
 * reading as 0.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A menu item offered in a promo, with the quantity chosen of it. */
public class StoreItem {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("quantity") public int quantity;
    @SerializedName("maxCount") public Integer maxCount;
    @SerializedName("modifiers") public List<Object> modifiers;
    @SerializedName("modifierGroups") public List<Object> modifierGroups;
    /**
     * ImageDto compares by url, so two items with the same picture url have equal images.
     */
    @SerializedName("image") public ImageDto image;
}

/*
 * Gson-mapped promo whose setItemQuantity writes a chosen quantity onto the matching items.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.StoreItem;

import java.util.List;

/** A promo's free items, of which up to maxQuantity may be chosen. */
public class Promo {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("items") public List<StoreItem> items;
    @SerializedName("maxQuantity") public int maxQuantity;

    public void setItemQuantity(String itemId, int quantity) {
        // Every item with this id is updated, not only the first. An unknown id changes nothing,
        // and a null items list fails.
        for (StoreItem item : items) {
            if (item.id.equals(itemId)) {
                item.quantity = quantity;
            }
        }
    }
}

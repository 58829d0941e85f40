/*
 * Extends Promo with the stores an offer applies to and a running count of the items chosen.
 * Per-store gift choices sit in a local map, and forEachStore walks every store of every offer.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.StoreItem;
import com.mirotra.customer.core.store.network.dtos.StoreRefDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/** A promo's free item offer (Promo) as the order's stores give it. */
public class FreeItemDto extends Promo {
    @SerializedName("stores") public List<StoreRefDto> stores;
    @SerializedName("itemRef") public String itemRef;
    @SerializedName("selectedCount") public int selectedCount;
    /**
     * Gson neither sends nor reads a transient field. For each storeId the map keeps the last list
     * given to setStoreProducts.
     */
    public transient Map<String, List<FreeGiftDto>> storeProducts = new HashMap<>();

    /** The item's quantity; the count selected follows. */
    @Override
    public void setItemQuantity(String itemId, int quantity) {
        super.setItemQuantity(itemId, quantity);
        // After each change the count is rebuilt from all items rather than adjusted: quantities 1
        // and 2 give 3.
        selectedCount = 0;
        for (StoreItem item : items) {
            selectedCount += item.quantity;
        }
    }

    public void setStoreProducts(String storeId, List<FreeGiftDto> products) {
        storeProducts.put(storeId, products);
    }

    /** Calls action with each store of each item, and the item. */
    public static void forEachStore(List<FreeItemDto> items, BiConsumer<StoreRefDto, FreeItemDto> action) {
        for (FreeItemDto item : items) {
            // Offers without stores are skipped.
            if (item.stores != null) {
                for (StoreRefDto store : item.stores) {
                    action.accept(store, item);
                }
            }
        }
    }
}

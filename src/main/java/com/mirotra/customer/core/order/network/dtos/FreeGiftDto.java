/*
 * Gson-mapped gift choice, with a filter that keeps the gifts of one item at one store.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A free gift chosen for an order: a promo's item at one store. */
public class FreeGiftDto {
    @SerializedName("promoId") public String promoId;
    @SerializedName("itemId") public String itemId;
    @SerializedName("itemRef") public String itemRef;
    @SerializedName("storeId") public String storeId;
    @SerializedName("quantity") public int quantity;

    public static List<FreeGiftDto> filterForStore(List<FreeGiftDto> gifts, String itemRef, String storeId) {
        List<FreeGiftDto> result = new ArrayList<>();
        for (FreeGiftDto gift : gifts) {
            // Both itemRef and storeId must match. A null argument matches nothing and yields an
            // empty list, while a null gifts list fails in the loop.
            if (itemRef != null && itemRef.equals(gift.itemRef) && storeId != null && storeId.equals(gift.storeId)) {
                result.add(gift);
            }
        }
        return result;
    }
}

/*
 * Keeps one shared cache of price lists, keyed by store id and then by item id. load fetches a
 * store's list and, while mapping the response, replaces that store's cache entry. findPrice reads
 * only the cache, so it returns null for every item of a store until a load for that store has
 * emitted.
 */
package scanning;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Single;

/** The prices of the stores' items, loaded per store (the scanned codes are the items' ids). */
public class PriceRepository {
    private static final PriceRepository INSTANCE = new PriceRepository();

    /** An item the store sells, with its price. */
    public static class ItemPrice {
        @SerializedName("id") public String id;
        @SerializedName("name") public String name;
        @SerializedName("price") public BigDecimal price;
        @SerializedName("image") public ImageDto image;
    }

    /**
     * The outer key is the store id and the inner key is the item id; a later load for the same
     * store replaces the whole inner map rather than merging into it.
     */
    private final Map<String, Map<String, ItemPrice>> prices = new HashMap<>();

    public static PriceRepository get() {
        return INSTANCE;
    }

    /** Loads the store's prices, which findPrice then gives. */
    public Single<List<ItemPrice>> load(String storeId) {
        return NetworkCall.fromCall(() -> Application.getComponent().getStoresApi().getPrices(storeId)).map(response -> {
            Map<String, ItemPrice> items = new HashMap<>();
            for (ItemPrice item : response.data) {
                // If the response repeats an id, the last entry wins in the map, while the
                // returned list still holds both.
                items.put(item.id, item);
            }
            prices.put(storeId, items);
            return response.data;
        });
    }

    /** The store's item with the id, or null when it is not (yet) known. */
    public ItemPrice findPrice(String storeId, String menuItemId) {
        Map<String, ItemPrice> items = prices.get(storeId);
        return items != null ? items.get(menuItemId) : null;
    }
}

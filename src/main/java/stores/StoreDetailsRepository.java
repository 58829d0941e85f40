/*
 * A shared in-memory cache from an order-and-store pair to a trimmed copy of the store, keeping
 * only its name and its address title.
 */
package stores;

import com.mirotra.customer.core.store.network.dtos.StoreDetailsDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import java.util.HashMap;
import java.util.Map;

/** The store details known for each order's stores, in memory. */
public class StoreDetailsRepository {
    private static final StoreDetailsRepository INSTANCE = new StoreDetailsRepository();
    private final Map<String, StoreDetailsDto> details = new HashMap<>();

    public static StoreDetailsRepository getInstance() {
        return INSTANCE;
    }

    /** Keeps the store's name and address for the order. */
    public void save(String orderId, StoreDto store) {
        StoreDetailsDto dto = new StoreDetailsDto();
        dto.name = store.name;
        dto.address = store.address != null ? store.address.title : null;
        // The key joins the two ids with a slash, so order o1 and store s2 give o1/s2; saving the
        // same pair again overwrites the entry.
        details.put(orderId + "/" + store.id, dto);
    }

    public StoreDetailsDto findDetails(String orderId, String storeId) {
        return details.get(orderId + "/" + storeId);
    }
}

package stores;

import com.mirotra.customer.core.store.network.dtos.StoreDetailsDto;

import java.util.HashMap;
import java.util.Map;

/** The store details known for each order's stores, in memory. */
public class StoreDetailsRepository {
    private static final StoreDetailsRepository INSTANCE = new StoreDetailsRepository();
    private final Map<String, StoreDetailsDto> details = new HashMap<>();

    public static StoreDetailsRepository getInstance() {
        return INSTANCE;
    }

    public StoreDetailsDto findDetails(String orderId, String storeId) {
        return details.get(orderId + "/" + storeId);
    }
}

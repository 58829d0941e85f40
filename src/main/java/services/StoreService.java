/*
 * Wraps the store menu API in Rx Singles, each reduced to the response's data field; the API is
 * fetched from the application component on every call rather than held. setActiveOrder makes no
 * network call: it clears the store's local order only when given null, and it always emits the id
 * it received.
 */
package services;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.store.network.StoreMenuApi;
import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;

import java.util.List;

import rx.Single;

/** A store as an order needs it: whether it takes orders, its menu, its cart on this device (the store itself: of.StoreRepository). */
public class StoreService {
    private static final StoreService INSTANCE = new StoreService();

    public static StoreService getInstance() {
        return INSTANCE;
    }

    private static StoreMenuApi api() {
        return Application.getComponent().getStoreMenuApi();
    }

    /** Whether the store takes orders now. */
    public Single<Boolean> checkStore(String storeId) {
        return NetworkCall.fromCall(() -> api().checkStore(storeId)).map(response -> response.data);
    }

    public Single<List<MenuItemDetails>> getMenu(String storeId) {
        return NetworkCall.fromCall(() -> api().getMenu(storeId)).map(response -> response.data);
    }

    public Single<MenuItemDetails> getMenuItem(String storeId, String menuItemId) {
        return NetworkCall.fromCall(() -> api().getMenuItem(storeId, menuItemId)).map(response -> response.data);
    }

    /** The store's cart on this device becomes the order (null: the store's cart is done with and forgotten). */
    public Single<String> setActiveOrder(String storeId, String orderId) {
        // A non-null id leaves local state untouched and is simply emitted back.
        if (orderId == null) {
            Application.getComponent().orderManager().forgetStoreOrder(storeId);
        }
        return Single.just(orderId);
    }
}

package of;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.store.entity.StoreQuery;
import com.mirotra.customer.core.store.network.StoresApi;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.mirotra.customer.core.store.network.dtos.StoreListResponse;
import com.mirotra.customer.core.store.network.dtos.StoreLookupRequest;

import java.util.List;

import nh.DataStream;
import nh.i_2;
import yc.ApiResponse;

/**
 * The stores the server lists for a query, page by page (Application.getComponent().C()), a store, the tenant's stores for an
 * order (storeLookup()), and the customer's favourite stores (Application.getComponent().w()).
 */
public class StoreRepository {

    private static StoresApi api() {
        return Application.getComponent().getStoresApi();
    }

    /** One value, then done; a failure as the stream's error. */
    private static <T> DataStream<T> stream(i_2<T> call) {
        return DataStream.i(emitter -> call.w(value -> {
            emitter.g(value);
            emitter.b();
        }, emitter::e));
    }

    /** The stores from offset, limit of them; tag names the caller in the log. */
    public DataStream<List<StoreDto>> k(StoreQuery query, int offset, int limit, String tag) {
        Logger.debug(tag, "stores from " + offset);
        return j(query, offset, limit);
    }

    public DataStream<List<StoreDto>> j(StoreQuery query, int offset, int size) {
        return stream(NetworkCall.fromCall(() -> api().getStores(PosAccount.getToken(), query, offset, size))).E(response -> response.data);
    }

    /** The store with its order settings. */
    public i_2<MapKeyDto> getStore(String storeId) {
        return NetworkCall.fromCall(() -> api().getStore(storeId)).o(response -> response.data);
    }

    /** The store with its settings, as the server has it now (the add-card screen reads its payment settings). */
    public i_2<yc.ApiResponse<MapKeyDto>> loadStore(String storeId) {
        return NetworkCall.fromCall(() -> api().getStore(storeId));
    }

    /** The tenant's stores that can take an order for the request's date. */
    public i_2<api.ApiResponse<StoreListResponse>> findStore(StoreLookupRequest request) {
        return NetworkCall.fromCall(() -> api().findStore(request));
    }

    /** Marks the store a favourite. */
    public DataStream<ApiResponse<Boolean>> c(String storeId) {
        return stream(NetworkCall.fromCall(() -> api().addFavorite(PosAccount.getToken(), storeId)));
    }

    /** Unmarks the favourite store. */
    public DataStream<ApiResponse<Boolean>> a(String storeId) {
        return stream(NetworkCall.fromCall(() -> api().removeFavorite(PosAccount.getToken(), storeId)));
    }
}

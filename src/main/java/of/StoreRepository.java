/*
 * Wraps StoresApi calls made through the app component: list and favourite calls send the account
 * token and come back as Observables, while store lookups stay Singles.
 */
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

import rx.Emitter;
import rx.Observable;
import rx.Single;
import api.ApiResponse;

/**
 * The stores the server lists for a query, page by page (Application.getComponent().storeRepository()), a store, the tenant's stores for an
 * order, and the customer's favourite stores.
 */
public class StoreRepository {

    /**
     * Looks the API up through the component on every call, so each request uses whatever client
     * the component holds.
     */
    private static StoresApi api() {
        return Application.getComponent().getStoresApi();
    }

    /** One value, then done; a failure as the stream's error. */
    private static <T> Observable<T> stream(Single<T> call) {
        // call.subscribe runs inside the Observable's create block, so the Single is not
        // subscribed until the Observable is; a success emits once then completes, and an error
        // goes to onError.
        return Observable.create(emitter -> call.subscribe(value -> {
            emitter.onNext(value);
            emitter.onCompleted();
        }, emitter::onError), Emitter.BackpressureMode.BUFFER);
    }

    /** The stores from offset, limit of them; tag names the caller in the log. */
    public Observable<List<StoreDto>> getStores(StoreQuery query, int offset, int limit, String tag) {
        // Logs the starting offset under the caller's tag, then passes the arguments unchanged to
        // the three-argument overload.
        Logger.debug(tag, "stores from " + offset);
        return getStores(query, offset, limit);
    }

    public Observable<List<StoreDto>> getStores(StoreQuery query, int offset, int size) {
        // Sends the account token with the query, offset and size, and maps the response to its
        // data list.
        return stream(NetworkCall.fromCall(() -> api().getStores(PosAccount.getToken(), query, offset, size))).map(response -> response.data);
    }

    /** The store with its order settings. */
    public Single<MapKeyDto> getStore(String storeId) {
        // Unwraps data, while loadStore below makes the same call but returns the whole
        // ApiResponse.
        return NetworkCall.fromCall(() -> api().getStore(storeId)).map(response -> response.data);
    }

    /** The store with its settings, as the server has it now (the add-card screen reads its payment settings). */
    public Single<ApiResponse<MapKeyDto>> loadStore(String storeId) {
        return NetworkCall.fromCall(() -> api().getStore(storeId));
    }

    /** The tenant's stores that can take an order for the request's date. */
    public Single<ApiResponse<StoreListResponse>> findStore(StoreLookupRequest request) {
        // Sends no account token, unlike the list and favourite calls.
        return NetworkCall.fromCall(() -> api().findStore(request));
    }

    /** Marks the store a favourite. */
    public Observable<ApiResponse<Boolean>> addFavorite(String storeId) {
        // Adapted by stream, so the result arrives as an Observable holding the full ApiResponse
        // rather than its data.
        return stream(NetworkCall.fromCall(() -> api().addFavorite(PosAccount.getToken(), storeId)));
    }

    /** Unmarks the favourite store. */
    public Observable<ApiResponse<Boolean>> removeFavorite(String storeId) {
        return stream(NetworkCall.fromCall(() -> api().removeFavorite(PosAccount.getToken(), storeId)));
    }
}

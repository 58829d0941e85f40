/*
 * Pages promos for one store by sending the store, offset and size to the promo API and passing
 * each page to the paging callbacks. Initial and range loads share fetchPromos, then split into
 * success handlers that hand items on and post LOADED, and error handlers that post an error state
 * and save a retry lambda repeating the same load. Progress goes to initialState for the first
 * page and to rangeState for later ones. The nested factory builds a new source for the same store
 * on each create.
 */
package app.promo.source;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.promo.network.PromoApi;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.promo.network.dto.PromoFilterRequest;
import com.mirotra.customer.core.store.entity.Store;

import java.util.ArrayList;
import java.util.List;

import app.promo.response.PromosResponse;

public class PromoDataSource extends PagedDataSource<PromoDto> {
    private final PromoApi api;
    /**
     * Store sent with every request; it is fixed for the life of the source, so a different store
     * needs a new factory.
     */
    private final Store store;

    private void fetchPromos(int offset, int pageSize, boolean needBuildTotal,
                                NetworkCall.SuccessCallback<PromosResponse> onSuccess,
                                NetworkCall.ErrorCallback onError) {

        // needBuildTotal goes into the request body and is true only for an initial load with
        // placeholders on.
        PromoFilterRequest body = new PromoFilterRequest(store, offset, pageSize, needBuildTotal);
        NetworkCall.execute(api.getFilteredPromos(body, PosAccount.getToken()), onSuccess, onError);
    }

    public static class PromoDataSourceFactory extends PagedDataSource.Factory<PromoDataSource, PromoDto> {

        private final PromoApi api;
        private final Store store;

        public PromoDataSourceFactory(PromoApi api, Store store) {
            this.api = api;
            this.store = store;
        }

        @Override
        public DataSource create() {
            // Posted to sourceLiveData so observers can reach the newest source after an
            // invalidation.
            PromoDataSource dataSource = new PromoDataSource(api, store);
            sourceLiveData.postValue(dataSource);
            return dataSource;
        }
    }

    public PromoDataSource(PromoApi api, Store store) {
        this.api = api;
        this.store = store;
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        int offset = params.requestedStartPosition;
        int pageSize = params.requestedLoadSize;

        initialState.postValue(NetworkState.LOADING);

        // Example: requestedStartPosition 20 and requestedLoadSize 60 fetch from offset 20, and
        // that 20 is reported as the position of the first item.
        fetchPromos(offset, pageSize, params.placeholdersEnabled, response -> onInitialSuccess(callback, offset, response), error -> onInitialError(params, callback, error));
    }

    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        rangeState.postValue(NetworkState.LOADING);

        // Range loads pass false for needBuildTotal, as the item count is set by the initial load.
        fetchPromos(params.startPosition, params.loadSize, false, response -> onRangeSuccess(callback, response), error -> onRangeError(params, callback, error));
    }

    private void onInitialSuccess(PositionalDataSource.LoadInitialCallback callback, int position, PromosResponse response) {
        retry = null;

        // A null item list becomes an empty one, so the callback is still answered.
        List<PromoDto> promos = response.data.items != null ? response.data.items : new ArrayList<>();
        // A null total means no count is known, so the two-argument result is used; otherwise the
        // list is sized to the total.
        if (response.data.total == null) {
            callback.onResult(promos, position);
        } else {
            callback.onResult(promos, position, response.data.total);
        }
        initialState.postValue(NetworkState.LOADED);
    }

    private void onInitialError(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback, Throwable error) {
        // The saved params and callback let a retry rerun this exact initial load.
        retry = () -> retryInitial(params, callback);
        NetworkState state = NetworkState.error(ErrorHandler.parse(error, Application.getContext()).getMessage());
        initialState.postValue(state);
    }

    private void onRangeSuccess(PositionalDataSource.LoadRangeCallback callback, PromosResponse response) {
        // Clears any retry left by an earlier failure.
        retry = null;

        List<PromoDto> promos = response.data.items != null ? response.data.items : new ArrayList<>();
        callback.onResult(promos);
        rangeState.postValue(NetworkState.LOADED);
    }

    private void onRangeError(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback, Throwable error) {
        // Repeats the same range on retry, and the parsed error message becomes the rangeState
        // error.
        retry = () -> retryRange(params, callback);
        NetworkState state = NetworkState.error(ErrorHandler.parse(error, Application.getContext()).getMessage());
        rangeState.postValue(state);
    }

    private void retryInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        loadInitial(params, callback);
    }

    private void retryRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        loadRange(params, callback);
    }
}

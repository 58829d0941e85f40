/*
 * Loads the personal promos for the current account in a single request and gives them to the
 * paging library as one complete list. The initial load fetches, calls prepare on each item,
 * reports the list at position 0 with its size as the total, and posts LOADING then LOADED or an
 * error to initialState. A failure stores a retry lambda that reruns the initial load, and a
 * success clears it. Range loads return an empty list without a network call.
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
import com.mirotra.customer.core.promo.network.dto.PersonalPromoDto;

import java.util.ArrayList;
import java.util.List;

import app.promo.response.PersonalPromosResponse;

public class PersonalPromoDataSource extends PagedDataSource<PersonalPromoDto> {

    private final PromoApi api;

    /**
     * Each create builds a new source with the same api and posts it to sourceLiveData for
     * observers of the current source.
     */
    public static class PersonalPromoDataSourceFactory extends PagedDataSource.Factory<PersonalPromoDataSource, PersonalPromoDto> {

        private final PromoApi api;

        public PersonalPromoDataSourceFactory(PromoApi api) {
            this.api = api;
        }

        @Override
        public DataSource create() {
            PersonalPromoDataSource dataSource = new PersonalPromoDataSource(api);
            sourceLiveData.postValue(dataSource);
            return dataSource;
        }
    }

    public PersonalPromoDataSource(PromoApi api) {
        this.api = api;
    }

    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        // Any range request is answered with an empty list, so no network call, state change or
        // retry happens here.
        List<PersonalPromoDto> promos = new ArrayList<>();
        callback.onResult(promos);
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        int offset = params.requestedStartPosition;
        int pageSize = params.requestedLoadSize;

        initialState.postValue(NetworkState.LOADING);

        // Position 0 is passed whatever requestedStartPosition is, so the list is placed from the
        // top.
        fetchPersonalPromos(offset, pageSize, params.placeholdersEnabled, response -> onInitialSuccess(callback, 0, response), error -> onInitialError(params, callback, error));
    }

    private void fetchPersonalPromos(int offset, int pageSize, boolean needBuildTotal,
                             NetworkCall.SuccessCallback<PersonalPromosResponse> onSuccess,
                             NetworkCall.ErrorCallback onError) {
        // The request sends only the account token, and the reply is handled as the full list.
        NetworkCall.execute(api.getPersonalPromos(PosAccount.getToken()), onSuccess, onError);
    }

    private void onInitialSuccess(PositionalDataSource.LoadInitialCallback callback, int position, PersonalPromosResponse response) {
        retry = null;

        List<PersonalPromoDto> promos = response.data.items != null ? response.data.items : new ArrayList<>();
        // Runs prepare on each promo in place, so the objects handed to the callback are already
        // prepared.
        prepareItems(promos);
        // The whole list is here, so its size is the total count that placeholders need.
        callback.onResult(promos, position, promos.size());
        initialState.postValue(NetworkState.LOADED);
    }

    private void prepareItems(List<PersonalPromoDto> items) {
        for (PersonalPromoDto promo : items) {
            promo.prepare();
        }
    }

    private void onInitialError(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback, Throwable error) {
        // Keeps these params and callback so a retry repeats the initial load, which posts LOADING
        // again.
        retry = () -> retryInitial(params, callback);
        NetworkState state = NetworkState.error(ErrorHandler.parse(error, Application.getContext()).getMessage());
        initialState.postValue(state);
    }

    private void retryInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        loadInitial(params, callback);
    }
}

package app.messages.source;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.messages.network.MessagesApi;
import com.mirotra.customer.core.messages.network.dto.MessageDto;
import com.mirotra.customer.core.messages.network.dto.MessageType;
import com.mirotra.customer.core.messages.network.dto.MessagesFilterRequest;
import com.mirotra.customer.core.store.entity.SelectorField;
import com.mirotra.customer.core.store.network.dtos.FilterDto;
import com.mirotra.customer.core.store.network.dtos.FilterTypes;
import com.mirotra.customer.core.store.network.dtos.SortingDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.messages.response.MessagesResponse;

/**
 * A positional paged source of messages where each load is one network call. Progress is reported
 * through initialState and rangeState. A failed load keeps a retry that repeats the same request.
 */
public class MessagesDataSource extends PagedDataSource<MessageDto> {

    public static final String TYPE_FIELD = "Type";

    private final MessagesApi api;

    private void fetchMessages(int offset, int pageSize, boolean needBuildTotal,
                                NetworkCall.SuccessCallback<MessagesResponse> onSuccess,
                                NetworkCall.ErrorCallback onError) {
        SortingDto sorting = new SortingDto("Created", true);

        List<FilterDto> filters = new ArrayList<>();
        // Only these four message types are requested, so any other type never reaches the list.
        filters.add(new FilterDto(Arrays.asList(
                MessageType.SYSTEM.getCode(),
                MessageType.PROMO.getCode(),
                MessageType.INFORMATIVE.getCode(),
                MessageType.PROMOCODE.getCode()), TYPE_FIELD, FilterTypes.Operator.WHERE_IN, FilterTypes.Logic.AND));

        String tenantId = ConfigHelper.getTenantId();
        // The tenant filter is added only in multi-tenant mode with a non-empty tenant id. A null
        // tenant id throws here.
        if (Application.getInstance().getSettings().isMultiTenant() && !tenantId.equals(""))
            filters.add(new FilterDto(tenantId, SelectorField.TENANT_ID.selectorValue, FilterTypes.Operator.EQUALS, FilterTypes.Logic.AND));

        NetworkCall.execute(
                api.getFilteredMessages(new MessagesFilterRequest(offset, pageSize, needBuildTotal, sorting, filters), PosAccount.getToken()),
                onSuccess, onError);
    }

    public static class MessagesDataSourceFactory extends PagedDataSource.Factory<MessagesDataSource, MessageDto> {

        private final MessagesApi api;

        public MessagesDataSourceFactory(MessagesApi api) {
            this.api = api;
        }

        /**
         * The paging library calls create again after every invalidation, so each source starts
         * with fresh state and no retry.
         */
        @Override
        public DataSource create() {
            MessagesDataSource dataSource = new MessagesDataSource(api);
            sourceLiveData.m(dataSource);
            return dataSource;
        }
    }

    public MessagesDataSource(MessagesApi api) {
        this.api = api;
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        int offset = params.requestedStartPosition;
        int pageSize = params.requestedLoadSize;

        initialState.m(NetworkState.LOADING);

        // The total count is requested only when placeholders are enabled. The three-argument
        // onResult is used only when a total comes back.
        fetchMessages(offset, pageSize, params.placeholdersEnabled, response -> onInitialSuccess(callback, offset, response), error -> onInitialError(params, callback, error));
    }

    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        rangeState.m(NetworkState.LOADING);

        // Range loads never ask for the total, because the list size is fixed by the initial load.
        fetchMessages(params.startPosition, params.loadSize, false, response -> onRangeSuccess(callback, response), error -> onRangeError(params, callback, error));
    }

    private void onInitialSuccess(PositionalDataSource.LoadInitialCallback callback, int position, MessagesResponse response) {
        // A success clears any pending retry, so an old failed request is not run again.
        retry = null;

        // Missing items count as an empty page, so the callback always gets a list. The response
        // data itself is expected to be present.
        List<MessageDto> messages = response.data.items != null ? response.data.items : new ArrayList<>();
        // Without a total, the result is placed at the requested start position and its size is
        // left open.
        if (response.data.total == null) {
            callback.onResult(messages, position);
        } else {
            callback.onResult(messages, position, response.data.total);
        }
        initialState.m(NetworkState.LOADED);
    }

    private void onInitialError(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback, Throwable error) {
        // The retry captures the original params and callback. Running it goes back through
        // loadInitial, which reports LOADING again before refetching.
        retry = () -> retryInitial(params, callback);
        NetworkState state = NetworkState.error(ErrorHandler.parse(error, Application.getContext()).getMessage());
        initialState.m(state);
    }

    private void onRangeSuccess(PositionalDataSource.LoadRangeCallback callback, MessagesResponse response) {
        retry = null;

        List<MessageDto> messages = response.data.items != null ? response.data.items : new ArrayList<>();
        callback.onResult(messages);
        rangeState.m(NetworkState.LOADED);
    }

    private void onRangeError(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback, Throwable error) {
        // The retry repeats the same start position and size through loadRange.
        retry = () -> retryRange(params, callback);
        NetworkState state = NetworkState.error(ErrorHandler.parse(error, Application.getContext()).getMessage());
        rangeState.m(state);
    }

    private void retryInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        loadInitial(params, callback);
    }

    private void retryRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        loadRange(params, callback);
    }
}

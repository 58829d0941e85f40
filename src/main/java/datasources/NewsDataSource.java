/*
 * Feeds a paged list from a single request: loadInitial fetches the feed and loadRange adds
 * nothing. The factory publishes each new source through sourceLiveData. Loading reports progress
 * through initialState and keeps a retry action while the last load has failed.
 */
package datasources;

import androidx.paging.DataSource;

import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.news.network.NewsApi;

import java.util.ArrayList;

import entities.NewsItem;

/** The news feed: the server gives it whole, so it all comes in the first load. */
public class NewsDataSource extends PagedDataSource<NewsItem> {
    private final NewsApi api;

    public NewsDataSource(NewsApi api) {
        this.api = api;
    }

    public static class Factory extends PagedDataSource.Factory<NewsDataSource, NewsItem> {
        private final NewsApi api;

        public Factory(NewsApi api) {
            this.api = api;
        }

        @Override
        public DataSource<Integer, NewsItem> create() {
            NewsDataSource dataSource = new NewsDataSource(api);
            // postValue may be called from any thread, and observers get the newest source so they
            // can watch its state or retry it.
            sourceLiveData.postValue(dataSource);
            return dataSource;
        }
    }

    @Override
    public void loadInitial(LoadInitialParams params, LoadInitialCallback<NewsItem> callback) {
        initialState.postValue(NetworkState.LOADING);
        String tenantId = ConfigHelper.getTenantId();
        // An empty tenant id selects the overload without a tenant; any other id asks for that
        // tenant's news.
        NetworkCall.execute(tenantId.isEmpty() ? api.getNews() : api.getNews(tenantId), response -> {
            retry = null;
            // Position 0 with no total count. Null data loads as an empty feed rather than as an
            // error.
            callback.onResult(response.data != null ? response.data : new ArrayList<>(), 0);
            initialState.postValue(NetworkState.LOADED);
        }, error -> {
            // The retry repeats the same load with the same callback, so a later success still
            // fills this list.
            retry = () -> loadInitial(params, callback);
            initialState.postValue(NetworkState.error(ErrorHandler.parse(error, Application.getContext()).getMessage()));
        });
    }

    @Override
    public void loadRange(LoadRangeParams params, LoadRangeCallback<NewsItem> callback) {
        // Always empty, which ends paging after the first load.
        callback.onResult(new ArrayList<>());
    }
}

package com.mirotra.customer.core.news.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;

import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.models.Listing;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.news.network.NewsApi;

import datasources.NewsDataSource;

import entities.NewsItem;

/**
 * Exposes a single paged news Listing that loads PAGE_SIZE items per page.
 */
public class NewsListViewModel extends BaseViewModel<NewsItem> {
    private static final String TAG = "NewsListViewModel";
    private static final int PAGE_SIZE = 10;


    /**
     * Builds the paged list plus its state streams; all of them hang off one source factory, so
     * refresh and retry act on the same source the list reads.
     */
    private Listing<NewsItem> createPagedList(NewsApi newsApi, int pageSize) {
        NewsDataSource.Factory sourceFactory =
                new NewsDataSource.Factory(
                        newsApi);

        androidx.paging.PagedList.Config config =
                new androidx.paging.PagedList.Config.Builder()
                        .setPageSize(pageSize)
                        .setEnablePlaceholders(false)
                        .build();

        LiveData livePagedList =
                new androidx.paging.LivePagedListBuilder(sourceFactory, config).build();

        // Each source the factory publishes is mapped to its own network state, so the stream
        // follows whichever source is current.
        LiveData networkState = Transformations.switchMap(
                sourceFactory.getSourceLiveData(), given -> given.getNetworkState()
        );

        // Same mapping as the network state, but for the refresh state of the current source.
        LiveData refreshState = Transformations.switchMap(
                sourceFactory.getSourceLiveData(), given -> given.getRefreshState()
        );

        return new Listing<>(
                livePagedList,
                networkState,
                refreshState,
                () -> invalidateDataSource(sourceFactory),
                () -> retryLoad(sourceFactory));
    }

    /**
     * When the factory has published no source yet, this does nothing.
     */
    private static void invalidateDataSource(NewsDataSource.Factory sourceFactory) {
        androidx.paging.DataSource dataSource = (NewsDataSource) sourceFactory.getSourceLiveData().e();
        if (dataSource != null) {
            dataSource.invalidate();
        }
    }

    /**
     * No-op until the factory holds a source; otherwise asks that source to retry.
     */
    private static void retryLoad(NewsDataSource.Factory sourceFactory) {
        PagedDataSource dataSource = (NewsDataSource) sourceFactory.getSourceLiveData().e();
        if (dataSource != null) {
            dataSource.retry();
        }
    }

    @Override
    protected LiveData createLiveData() {
        // The Listing is set once here; later reloads go through its refresh and retry callbacks,
        // not through a new value.
        androidx.lifecycle.w_2 liveData = new androidx.lifecycle.w_2();
        NewsApi newsApi = AppUtils.getNewsApi();
        liveData.m(createPagedList(newsApi, PAGE_SIZE));
        return liveData;
    }

    public NewsListViewModel(Application application, SavedStateHandle stateHandle) {
        super(application, stateHandle);
    }

    @Override
    protected String getName() {
        return TAG;
    }
}

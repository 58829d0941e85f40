package com.mirotra.customer.core.base.dataSources;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import com.mirotra.customer.core.common.models.Listing;
import com.mirotra.customer.core.common.network.NetworkState;

/**
 * A positional source whose loads go to the server: the first load reports through initialState,
 * later pages through rangeState; a failed load leaves in retry the call that repeats it.
 */
public abstract class PagedDataSource<T> extends PositionalDataSource<T> {
    protected final MutableLiveData<NetworkState> initialState = new MutableLiveData<>();
    protected final MutableLiveData<NetworkState> rangeState = new MutableLiveData<>();
    protected Runnable retry;

    /** The state of the loads of later pages. */
    public LiveData<NetworkState> getNetworkState() {
        return rangeState;
    }

    /** The state of the first load (after a start or a refresh). */
    public LiveData<NetworkState> getRefreshState() {
        return initialState;
    }

    /** Repeats the failed load, if there is one. */
    public void retry() {
        Runnable failed = retry;
        retry = null;
        if (failed != null) {
            failed.run();
        }
    }

    /** Makes the sources of one list; sourceLiveData holds the newest. */
    public static abstract class Factory<S extends PagedDataSource<T>, T> extends DataSource.Factory<Integer, T> {
        protected final MutableLiveData<S> sourceLiveData = new MutableLiveData<>();

        public MutableLiveData<S> getSourceLiveData() {
            return sourceLiveData;
        }

        /** The list of this factory's sources, pageSize items a page, with its states, refresh and retry. */
        public Listing<T> createListing(int pageSize) {
            PagedList.Config config = new PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build();
            return new Listing<>(new LivePagedListBuilder<>(this, config).build(),
                    Transformations.switchMap(sourceLiveData, PagedDataSource::getNetworkState),
                    Transformations.switchMap(sourceLiveData, PagedDataSource::getRefreshState),
                    () -> {
                        S source = sourceLiveData.getValue();
                        if (source != null) {
                            source.invalidate();
                        }
                    },
                    () -> {
                        S source = sourceLiveData.getValue();
                        if (source != null) {
                            source.retry();
                        }
                    });
        }
    }
}

/*
 * Groups what a screen needs for one paged list: the pages as LiveData, two LiveData for the state
 * of page loads and of a refresh, and two Runnables that refresh the data or retry a failed load.
 * The state LiveData are raw, so readers cast their values.
 */
package com.mirotra.customer.core.common.models;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

/** A paged list for a screen: its pages, the states of its loads, and how to refresh it or retry a failed load. */
public class Listing<T> {
    public final LiveData<PagedList<T>> pagedList;
    public final LiveData networkState;
    public final LiveData refreshState;
    public final Runnable refresh;
    public final Runnable retry;

    public Listing(LiveData<PagedList<T>> pagedList, LiveData networkState, LiveData refreshState, Runnable refresh, Runnable retry) {
        this.pagedList = pagedList;
        this.networkState = networkState;
        this.refreshState = refreshState;
        this.refresh = refresh;
        this.retry = retry;
    }
}

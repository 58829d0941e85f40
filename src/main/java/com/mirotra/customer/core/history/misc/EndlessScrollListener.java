/*
 * Base class for list paging. Subclasses supply onLoadMore and the two flags, and onScrolled calls
 * onLoadMore once the last item is visible and neither flag is set.
 */
package com.mirotra.customer.core.history.misc;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for more (onLoadMore) when a list is scrolled to its last item, unless it is loading or finished. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    public abstract boolean isFinished();

    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The flags are checked first, so no new load is asked for while one is running. Example:
        // with 10 items, a visible position 9 passes 9 >= 9.
        if (!isLoading() && !isFinished() && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}

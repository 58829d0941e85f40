package app.pagination;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mirotra.customer.core.history.misc.EndlessScrollListener;

import app.actions.LoadMoreAction;

/**
 * Pagination for infinite loading
 * <p/>
 * Load offset - index at which data loading started
 * Page size - number of elements loaded per request
 * Finished - indicate that the last entity retrieved
 * Loading - indicate whether a request is in progress
 */
public class PageTracker extends EndlessScrollListener {

    public final static int DEFAULT_PAGE_SIZE = 20;

    final private LoadMoreAction loadMoreAction;
    public final int pageSize;

    private boolean finished;
    private boolean loading;
    private int offset = 0;

    // spans - the page size is adjusted by the number of spans
    public PageTracker(LinearLayoutManager layoutManager, LoadMoreAction loadMoreAction, int spans) {
        super(layoutManager);
        this.loadMoreAction = loadMoreAction;
        // Integer division, so the page is trimmed per span and then padded by the span count: 1
        // span gives 20/1+1 = 21, 2 spans give 12, and 3 spans give 6+3 = 9. A spans value of 0
        // throws ArithmeticException.
        pageSize = DEFAULT_PAGE_SIZE / spans + spans;
    }

    @Override
    public void onLoadMore() {
        // The offset moves before the action runs, so getOffset already points at the next page
        // when the action reads it.
        offset += pageSize;
        loadMoreAction.call();
    }

    public void reset() {
        offset = 0;
        finished = loading = false;
    }

    /**
     * Restores a tracker mid-list with a known offset, finished flag and loading flag. The page
     * size is derived exactly as in the other constructor.
     */
    public PageTracker(LinearLayoutManager layoutManager, LoadMoreAction loadMoreAction, int spans, int offset, boolean isFinished, boolean isLoading) {
        super(layoutManager);
        this.loadMoreAction = loadMoreAction;
        pageSize = DEFAULT_PAGE_SIZE / spans + spans;
        this.offset = offset;
        finished = isFinished;
        loading = isLoading;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Undoes one onLoadMore step, for example after the load it started has failed.
     */
    public void rollbackOffset() {
        offset = offset - pageSize;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}

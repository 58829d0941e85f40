package app.paging;

import nh.DataStream;
import rx.Observable;

/** A stream of a list's state (PageTrackerProvider.getPageTracker()), read as an Rx stream. */
public class PaginationState<T> extends DataStream<T> {

    public PaginationState(Observable<T> observable) {
        super(observable);
    }
}

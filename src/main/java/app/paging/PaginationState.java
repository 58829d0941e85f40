/*
 * Each subscription is forwarded straight to the wrapped Observable through unsafeSubscribe, and
 * no operator is added in between.
 */
package app.paging;

import rx.Observable;

/** A stream of a list's state (PageTrackerProvider.getPageTracker()), read as an Rx stream. */
public class PaginationState<T> extends Observable<T> {

    public PaginationState(Observable<T> observable) {
        super(observable::unsafeSubscribe);
    }
}

/*
 * Lets an implementer hand out its PaginationState through getPageTracker.
 */
package app.pagination;

import app.paging.PaginationState;

public interface PageTrackerProvider {
    PaginationState getPageTracker();
}

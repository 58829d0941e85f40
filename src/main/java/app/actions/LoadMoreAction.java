/*
 * A single-method callback, so a lambda or method reference can serve as the action.
 */
package app.actions;

/** Loads a list's next page. */
public interface LoadMoreAction {
    void call();
}

/*
 * FutureTask runs wrapped and completes with result; wrapped is kept as given, so getWrapped
 * returns the caller's own Runnable object.
 */
package app.telemetry;

import java.util.concurrent.FutureTask;

/**
 * The future that PriorityExecutor queues for a submitted task; it keeps the task so that
 * PriorityComparator can read its priority.
 */
public final class RunnableWrapper<V> extends FutureTask<V> {
    private final Runnable wrapped;

    public RunnableWrapper(Runnable wrapped, V result) {
        super(wrapped, result);
        this.wrapped = wrapped;
    }

    public Runnable getWrapped() {
        return wrapped;
    }
}

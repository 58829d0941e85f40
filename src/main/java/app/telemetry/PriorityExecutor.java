/*
 * A single-thread executor whose order comes from the queue passed in; tasks given to submit are
 * wrapped as RunnableWrapper, so the queue's comparator can reach the original Runnable.
 */
package app.telemetry;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread that takes its tasks from the given queue, so a priority queue decides the order.
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    public PriorityExecutor(final String name, TimeUnit unit, BlockingQueue queue) {
        // One daemon thread named name; because it is a daemon, it never keeps the process alive.
        super(1, 1, 0, unit, queue, runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new RunnableWrapper<>(runnable, value);
    }
}

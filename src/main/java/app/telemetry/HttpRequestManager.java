/*
 * Provides one shared executor whose pending tasks are ordered by PriorityComparator.
 */
package app.telemetry;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Singleton executor whose queue orders tasks by priority.
 */

public final class HttpRequestManager extends PriorityExecutor {
    private static HttpRequestManager instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the instance is
     * built on first use.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    protected HttpRequestManager() {
        // Eleven is only the queue's initial capacity, and the queue grows as needed.
        super("HttpRequestManager", TimeUnit.MILLISECONDS, new PriorityBlockingQueue(11, new PriorityComparator()));
    }
}

/*
 * Compares queued Runnables by the priority field of the PriorityTask they are, or wrap, for use
 * by a priority queue.
 */
package app.telemetry;

import android.util.Log;

import java.util.Comparator;

/**
 * Orders tasks by ascending priority value, so lower values run first.
 * Tasks without a known priority rank last (Integer.MAX_VALUE).
 */
public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        int priority1 = getPriority((Runnable) first);
        int priority2 = getPriority((Runnable) second);
        // Explicit comparisons avoid the int overflow that subtraction could cause. For example,
        // priorities 3 and 7 return -1, so the task with priority 3 is taken first.
        if (priority1 < priority2) {
            return -1;
        }
        if (priority1 > priority2) {
            return 1;
        }
        return 0;
    }

    private static int getPriority(Runnable runnable) {
        if (runnable == null) {
            return Integer.MAX_VALUE;
        }
        if (runnable instanceof RunnableWrapper) {
            RunnableWrapper wrapper = (RunnableWrapper) runnable;
            // A wrapped task must be a PriorityTask, or the cast throws ClassCastException; a
            // wrapper that holds null falls through to Integer.MAX_VALUE.
            UnitTask task = (UnitTask) wrapper.getWrapped();
            if (task != null) {
                return ((PriorityTask) task).priority;
            }
        } else if (runnable instanceof PriorityTask) {
            return ((PriorityTask) runnable).priority;
        } else {
            AgentLog.log(Log.ERROR, "PriorityComparator", "Unknown runnable class: " + runnable.getClass().getName());
        }
        return Integer.MAX_VALUE;
    }
}

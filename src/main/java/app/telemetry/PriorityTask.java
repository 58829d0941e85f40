package app.telemetry;

/**
 * Unit task which allows for tasks to have a priority.
 */

public abstract class PriorityTask extends UnitTask {
    /**
     * PriorityComparator runs lower values first; an unset field stays 0.
     */
    public int priority;
}

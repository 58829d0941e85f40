/*
 * run simply delegates to execute, so a subclass fits any executor that takes a Runnable.
 */
package app.telemetry;

/**
 * A piece of work that an executor runs.
 */
public abstract class UnitTask implements Runnable {
    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}

/*
 * Receives any event as a plain Object; a receiver casts it to the type it expects.
 */
package app.telemetry;

public interface ObserverCallback {
    void onEvent(Object event);
}

/*
 * Immutable carrier of one SessionPhase, set once in the constructor.
 */
package app.telemetry;

/**
 * A change of the app's session, sent to the session's observers.
 */
public final class SessionEvent {
    public final SessionPhase phase;

    public SessionEvent(SessionPhase phase) {
        this.phase = phase;
    }
}

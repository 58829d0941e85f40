/*
 * FOREGROUND is the one phase a SessionEvent can carry.
 */
package app.telemetry;

public enum SessionPhase {
    FOREGROUND
}

/*
 * Thin wrappers over Log.println: log takes the priority it is given, while logNotice always
 * writes at INFO.
 */
package app.telemetry;

import android.util.Log;

/**
 * The agent's log, written to android.util.Log.
 */
public final class AgentLog {
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logNotice(String tag, String message) {
        Log.println(Log.INFO, tag, message);
    }
}

/*
 * Closes a stream without throwing: null is ignored, and an IOException is only logged at DEBUG
 * with its message.
 */
package app.telemetry;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            AgentLog.log(Log.DEBUG, "StreamUtil", "Close failed. " + e.getMessage());
        }
    }
}

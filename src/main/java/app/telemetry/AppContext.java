/*
 * Returns the Application singleton as a Context, so callers get an app-wide context rather than
 * an activity's.
 */
package app.telemetry;

import android.content.Context;

import com.mirotra.customer.core.common.application.Application;

/**
 * The agent's context: the app's Application.
 */
public final class AppContext {
    public static Context getContext() {
        return Application.getInstance();
    }
}

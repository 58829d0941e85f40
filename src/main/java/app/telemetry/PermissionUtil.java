package app.telemetry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class PermissionUtil {

    /**
     * Checks the requested permission use the current application context.
     *
     * @param permissionName the name of permission
     * @return true if permission is enabled, false otherwise
     */
    public static boolean hasPermission(String permissionName) {
        Context context = AppContext.getContext();
        // This covers both the calling process and this app's own permissions.
        if (context != null) {
            return context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
        }

        // With no context the check is logged and reported as denied.
        AgentLog.log(Log.ERROR, "PermissionUtil", "Context is null when checking permission.");
        return false;
    }
}

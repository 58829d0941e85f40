/*
 * Static access to the component's SharedPreferences.
 */
package prefs;

import android.content.SharedPreferences;

import com.mirotra.customer.core.common.application.Application;

/** The app's plain preferences file (CommonConstants.PREFERENCES_NAME), owned by the Application's component. */
public class PrefsHelper {

    public static SharedPreferences getPreferences() {
        return Application.getComponent().getPreferences();
    }

    public static void clear() {
        // Removes every key in the file; apply writes in the background, so the call returns
        // before the disk write finishes.
        getPreferences().edit().clear().apply();
    }
}

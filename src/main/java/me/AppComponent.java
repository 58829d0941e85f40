package me;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.dependencies.AppDependencies;
import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.misc.AppSettings;

/**
 * The app's one component: the shared objects, created once by the Application.
 */
public class AppComponent implements AppDependencies {
    private final AppSettings settings;
    private final SharedPreferences preferences;
    private final EventBus eventBus = new EventBus();

    public AppComponent(Context context) {
        settings = new AppSettings(context);
        preferences = context.getSharedPreferences(CommonConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public AppSettings getSettings() {
        return settings;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}

package com.mirotra.customer.core.common.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mirotra.customer.core.auth.network.AuthApi;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.misc.AppSettings;
import com.mirotra.customer.core.common.services.LocationService;
import com.mirotra.customer.core.common.services.StoreManager;
import com.mirotra.customer.core.legal.models.LegalSettings;
import com.mirotra.customer.core.order.model.OrderRepository;
import com.mirotra.customer.core.payment.network.InstrumentService;
import com.mirotra.customer.core.payment.network.PaymentRepository;

import com.yumasoft.ypos.pizzaexpress.customer.R;

import app.config.AppConfig;
import app.profile.ProfileService;
import me.AppComponent;
import me.PresenterComponent;

/**
 * The app's Application class (named in the manifest). It creates the one AppComponent that holds
 * the shared objects; getComponent() leads to it.
 */
public class Application extends android.app.Application {

    private static Application instance;

    private AppComponent component;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = new AppComponent(this);
        PasscodeManager.load();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }
            public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** The activity in front, or null while none is resumed. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static AppComponent getComponent() {
        return instance.component;
    }

    /** A new component of the presenters (their injector and context). */
    public static PresenterComponent getPresenterComponent() {
        return new PresenterComponent();
    }

    public AppSettings getSettings() {
        return component.getSettings();
    }

    public AppConfiguration getConfig() {
        return component.getConfig();
    }

    public LegalSettings getLegalSettings() {
        return component.getLegalSettings();
    }

    public AuthApi getAuthApi() {
        return component.getAuthApi();
    }

    public OrderRepository getOrderRepository() {
        return component.getOrderRepository();
    }

    public PaymentRepository getPaymentService() {
        return component.getPaymentService();
    }

    public InstrumentService getInstrumentService() {
        return component.getInstrumentService();
    }

    public StoreManager getStoreManager() {
        return component.getStoreManager();
    }

    public LocationService getLocationService() {
        return component.getLocationService();
    }

    public ProfileService getProfileManager() {
        return component.getProfileService();
    }

    /** The small icon of the app's notifications. */
    public int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    /** The map key used while the tenant gives none. */
    public String getDefaultMapKey() {
        return AppConfig.OPTIONAL_KEY;
    }
}

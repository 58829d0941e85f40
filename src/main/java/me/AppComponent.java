package me;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;

import com.mirotra.customer.core.auth.network.AuthApi;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.AppConfiguration;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppDependencies;
import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.misc.AppSettings;
import com.mirotra.customer.core.common.services.MapKeyService;
import com.mirotra.customer.core.common.services.TenantRepository;
import com.mirotra.customer.core.common.services.TenantService;
import com.mirotra.customer.core.common.services.TenantSettings;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.legal.models.LegalSettings;
import com.mirotra.customer.core.news.network.NewsApi;
import com.mirotra.customer.core.order.network.OrdersApi;
import com.mirotra.customer.core.profile.network.CustomerApi;

import app.profile.ProfileService;
import app.profile.RetrofitProfileService;
import clients.NetworkClient;

/**
 * The app's one component: the shared objects, created once by the Application.
 */
public class AppComponent implements AppDependencies {
    private final AppSettings settings;
    private final SharedPreferences preferences;
    private final EventBus eventBus = new EventBus();
    private final AppConfiguration config = new AppConfiguration();
    private final ProfileService profileService = new RetrofitProfileService();
    private final TenantSettings tenantSettings = new TenantRepository();
    private final LegalSettings legalSettings = new LegalSettings();
    private NetworkClient networkClient;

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

    public AppConfiguration getConfig() {
        return config;
    }

    /** Built on first use: its interceptors read the Application, which is made before this. */
    public synchronized NetworkClient getNetworkClient() {
        if (networkClient == null) {
            networkClient = new NetworkClient();
        }
        return networkClient;
    }

    public AuthApi getAuthApi() {
        return getNetworkClient().getApi(AuthApi.class);
    }

    public CustomerApi getCustomerApi() {
        return getNetworkClient().getApi(CustomerApi.class);
    }

    public OrdersApi getOrdersApi() {
        return getNetworkClient().getApi(OrdersApi.class);
    }

    public NewsApi getNewsApi() {
        return getNetworkClient().getApi(NewsApi.class);
    }

    public HomeScreenApi getHomeScreenApi() {
        return getNetworkClient().getApi(HomeScreenApi.class);
    }

    public TenantService getTenantService() {
        return getNetworkClient().getApi(TenantService.class);
    }

    public MapKeyService getMapKeyService() {
        return getNetworkClient().getApi(MapKeyService.class);
    }

    public ProfileService getProfileService() {
        return profileService;
    }

    public ProfileService getProfileRepository() {
        return getProfileService();
    }

    public ProfileService getImageRepository() {
        return getProfileService();
    }

    /** Asks for runtime permissions in the activity in front. */
    public RxPermissions getPermissions() {
        return new RxPermissions((FragmentActivity) Application.getInstance().getCurrentActivity());
    }

    public LegalSettings getLegalSettings() {
        return legalSettings;
    }

    public TenantSettings getTenantSettings() {
        return tenantSettings;
    }
}

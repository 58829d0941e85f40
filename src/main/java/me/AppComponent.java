/*
 * Holds the app's shared services: most are created eagerly as final fields and every getter
 * returns that same instance, while the network client is created lazily and each API getter asks
 * it for an interface of the given class. A few getters build new objects per call instead
 * (OrderVoFactory, OrderMapper, the time provider's calendars, RxPermissions). The two inject
 * methods hand fields to member injectors, and getRepositories returns the component itself, so
 * AppDependencies callers reach these same getters.
 */
package me;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;

import com.mirotra.customer.core.auth.network.AuthApi;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.adapters.NavDrawerAdapter;
import com.mirotra.customer.core.common.adapters.NavDrawerAdapter_MembersInjector;
import com.mirotra.customer.core.common.application.AppConfiguration;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppDependencies;
import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.misc.AppSettings;
import com.mirotra.customer.core.common.services.LocationService;
import com.mirotra.customer.core.common.services.MapKeyService;
import com.mirotra.customer.core.common.services.StoreManager;
import com.mirotra.customer.core.common.services.TenantRepository;
import com.mirotra.customer.core.common.services.TenantService;
import com.mirotra.customer.core.common.services.TenantSettings;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.legal.models.LegalSettings;
import com.mirotra.customer.core.messages.network.MessagesApi;
import com.mirotra.customer.core.news.network.NewsApi;
import com.mirotra.customer.core.order.model.OrderManager;
import com.mirotra.customer.core.order.model.OrderMapper;
import com.mirotra.customer.core.order.model.OrderRepository;
import com.mirotra.customer.core.order.network.OrdersApi;
import com.mirotra.customer.core.order.presenters.CartPresenter;
import com.mirotra.customer.core.order.presenters.CartPresenter_MembersInjector;
import com.mirotra.customer.core.order.vo.OrderVoFactory;
import com.mirotra.customer.core.payment.network.FormService;
import com.mirotra.customer.core.payment.network.InstrumentService;
import com.mirotra.customer.core.payment.network.PaymentRepository;
import com.mirotra.customer.core.payment.network.PaymentServicesApi;
import com.mirotra.customer.core.profile.network.CustomerApi;
import com.mirotra.customer.core.promo.network.PromoApi;
import com.mirotra.customer.core.store.network.StoreMenuApi;
import com.mirotra.customer.core.store.network.StoresApi;

import java.util.Calendar;

import app.profile.ProfileService;
import app.profile.RetrofitProfileService;
import clients.NetworkClient;
import menu.NavMenuFactory;
import of.StoreQueryStorage;
import of.StoreRepository;

/**
 * The app's one component: the shared objects, created once by the Application.
 */
public class AppComponent implements AppDependencies {
    /**
     * Built in the constructor because it needs the Context; the other fields are created in their
     * initializers, which run before the constructor body.
     */
    private final AppSettings settings;
    /**
     * The SharedPreferences file named by CommonConstants.PREFERENCES_NAME, opened MODE_PRIVATE;
     * PrefsHelper reads it through the component.
     */
    private final SharedPreferences preferences;
    private final EventBus eventBus = new EventBus();
    private final AppConfiguration config = new AppConfiguration();
    private final ProfileService profileService = new RetrofitProfileService();
    /**
     * Declared as TenantSettings but backed by a TenantRepository, so callers see only the
     * TenantSettings type.
     */
    private final TenantSettings tenantSettings = new TenantRepository();
    private final LegalSettings legalSettings = new LegalSettings();
    /**
     * Repositories and services exist once for the component's life; the getters below hand out
     * these same objects.
     */
    private final OrderRepository orderRepository = new OrderRepository();
    private final OrderManager orderManager = new OrderManager();
    private final PaymentRepository paymentRepository = new PaymentRepository();
    private final InstrumentService instrumentService = new InstrumentService();
    private final FormService formService = new FormService();
    private final StoreManager storeManager = new StoreManager();
    private final NavMenuFactory navMenuFactory = new NavMenuFactory();
    private final StoreRepository storeRepository = new StoreRepository();
    private final StoreQueryStorage storeQueryStorage = new StoreQueryStorage();
    private final LocationService locationService = new LocationService();
    /**
     * Null until getNetworkClient first runs; not final because it is assigned lazily.
     */
    private NetworkClient networkClient;

    /**
     * The context is used only here and is not stored in the component.
     */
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
        // The null check and the assignment both run under the component's lock, so concurrent
        // first calls create only one client.
        if (networkClient == null) {
            networkClient = new NetworkClient();
        }
        return networkClient;
    }

    public AuthApi getAuthApi() {
        // Like every API getter here, this goes through getNetworkClient, so the first API
        // requested builds the shared client.
        return getNetworkClient().getApi(AuthApi.class);
    }

    public CustomerApi getCustomerApi() {
        return getNetworkClient().getApi(CustomerApi.class);
    }

    public OrdersApi getOrdersApi() {
        return getNetworkClient().getApi(OrdersApi.class);
    }

    /** The customer's orders. */
    public OrderRepository getOrderRepository() {
        return orderRepository;
    }

    /** The carts kept on this device. */
    public OrderManager orderManager() {
        // Returns the one OrderManager field; the name has no get prefix, unlike most getters
        // here.
        return orderManager;
    }

    /** Gives the cart's presenter its order repository. */
    public void inject(CartPresenter presenter) {
        // Passes the single OrderRepository held in this component, so every cart presenter shares
        // it.
        CartPresenter_MembersInjector.injectOrderRepository(presenter, getOrderRepository());
    }

    /** Makes the cart's view of an order. */
    public OrderVoFactory orderVoFactory() {
        // Returns a new factory on each call, unlike the repositories, which are shared fields.
        return new OrderVoFactory();
    }

    public StoreMenuApi getStoreMenuApi() {
        return getNetworkClient().getApi(StoreMenuApi.class);
    }

    @Override
    public AppComponent getRepositories() {
        return this;
    }

    public PaymentServicesApi getPaymentServicesApi() {
        return getNetworkClient().getApi(PaymentServicesApi.class);
    }

    /** Payments of orders. */
    public PaymentRepository getPaymentRepository() {
        return paymentRepository;
    }

    /** The cards saved at the gateways. */
    public InstrumentService getInstrumentService() {
        return instrumentService;
    }

    /** Posts gateways' forms. */
    public FormService getFormService() {
        return formService;
    }

    public OrderMapper getOrderMapper() {
        // A new mapper on each call, not a shared instance.
        return new OrderMapper();
    }

    /** The clock the order screens read. */
    public TimeProvider getTimeProvider() {
        // Calendar::getInstance runs each time getCurrentCalendar is called, so every call yields
        // a new Calendar set to the current moment in the default time zone and locale.
        return Calendar::getInstance;
    }

    public NewsApi getNewsApi() {
        return getNetworkClient().getApi(NewsApi.class);
    }

    public MessagesApi getMessagesApi() {
        return getNetworkClient().getApi(MessagesApi.class);
    }

    public PromoApi getPromoApi() {
        return getNetworkClient().getApi(PromoApi.class);
    }

    public StoresApi getStoresApi() {
        return getNetworkClient().getApi(StoresApi.class);
    }

    /** The stores by query, a store, the favourite stores. */
    public StoreRepository storeRepository() {
        return storeRepository;
    }

    /** The store list's query. */
    public StoreQueryStorage getStoreQueryStorage() {
        return storeQueryStorage;
    }

    /** The device's location. */
    public LocationService getLocationService() {
        return locationService;
    }

    public HomeScreenApi getHomeScreenApi() {
        return getNetworkClient().getApi(HomeScreenApi.class);
    }

    /**
     * Single-method interface, so the method reference in getTimeProvider can implement it.
     */
    public interface TimeProvider {
        Calendar getCurrentCalendar();
    }

    public TenantService getTenantService() {
        // TenantService and MapKeyService are also network interfaces obtained from the shared
        // client, not fields.
        return getNetworkClient().getApi(TenantService.class);
    }

    public MapKeyService getMapKeyService() {
        return getNetworkClient().getApi(MapKeyService.class);
    }

    public ProfileService getProfileService() {
        return profileService;
    }

    /** Asks for runtime permissions in the activity in front. */
    public RxPermissions getPermissions() {
        // A new RxPermissions per call, bound to the activity current at that moment; that
        // activity must be a FragmentActivity, or the cast throws ClassCastException.
        return new RxPermissions((FragmentActivity) Application.getInstance().getCurrentActivity());
    }

    public LegalSettings getLegalSettings() {
        return legalSettings;
    }

    public TenantSettings getTenantSettings() {
        return tenantSettings;
    }

    /** The tenant and the store the customer picked (getCurrentStore, getSelectedStoreId). */
    public StoreManager getStoreManager() {
        return storeManager;
    }

    /** Gives the drawer's adapter its menu factory. */
    public void inject(NavDrawerAdapter adapter) {
        // The supplier always returns the same navMenuFactory field, so every injected adapter
        // shares one factory.
        NavDrawerAdapter_MembersInjector.create(() -> navMenuFactory).injectMembers(adapter);
    }
}

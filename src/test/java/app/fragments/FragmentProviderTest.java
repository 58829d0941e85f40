package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.browse.fragments.BrowseFragment;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.fragments.CommonInfoFragment;
import com.mirotra.customer.core.common.fragments.RegionsFragment;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.homescreen.fragments.HomeFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.store.fragments.StoreFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Which first screen the providers pick for the store's flags and the app's switches. */
@RunWith(RobolectricTestRunner.class)
public class FragmentProviderTest {
    @Rule
    public final BackendRule server = new BackendRule();

    @Test
    public void commonScreenThenHomeScreenThenTheSingleStore() {
        server.backend.state.tenant.addProperty("singleStore", true);
        FragmentProvider provider = new AsyncFragmentProvider();
        setting("common_screen_enabled", true);
        setting("home_screen_enabled", true);
        assertEquals(CommonFragment.class, first(provider));
        setting("common_screen_enabled", false);
        assertEquals(HomeFragment.class, first(provider));
        setting("home_screen_enabled", false);
        assertEquals(StoreFragment.class, first(provider));
        assertEquals(RegionsFragment.class, BackendRule.await(provider.getFragmentForMenu(MenuModel.REGIONS.navDrawerId)).getClass());
        assertEquals(StoreFragment.class, BackendRule.await(provider.getFragmentForMenu(99)).getClass());
    }

    @Test
    public void anInfoOnlyStoreGetsTheInfoScreenEvenWithTheHomeScreenOn() {
        server.backend.state.tenant.addProperty("infoOnly", true);
        setting("home_screen_enabled", true);
        assertEquals(CommonInfoFragment.class, first(new AsyncFragmentProvider()));
    }

    @Test
    public void aFailedStoreLookupGivesTheStoreList() {
        server.backend.on("GET", "Global/GetTenant", request -> {
            throw new Backend.ApiError(500, Backend.NOT_FOUND, "down");
        });
        setting("home_screen_enabled", true);
        assertEquals(BrowseFragment.class, first(new AsyncFragmentProvider()));
    }

    @Test
    public void aMultiTenantAppOpensOnTheStoreListWithoutWaitingOnAStore() {
        server.backend.state.tenant.addProperty("singleStore", true);
        setting("multi_tenant", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrowseFragment.class, main.getFragment().getClass());
        setting("common_screen_enabled", true);
        assertEquals(CommonFragment.class, first(new DefaultFragmentProvider()));
    }

    private static Class<?> first(FragmentProvider provider) {
        return BackendRule.await(provider.getDefaultFragment()).getClass();
    }

    private static void setting(String key, boolean on) {
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean(key, on).commit();
    }
}

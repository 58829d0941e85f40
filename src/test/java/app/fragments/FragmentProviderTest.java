/*
 * Robolectric tests that set tenant properties on the server's state and boolean flags in the
 * app_settings preferences. They then ask a fragment provider for its first screen and compare the
 * returned fragment's class, which BackendRule.await supplies. Two tests start MainActivity and
 * pump the main looper to drive it through real views and clicks.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.browse.fragments.BrowseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.fragments.CommonInfoFragment;
import com.mirotra.customer.core.common.fragments.RegionsFragment;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.homescreen.fragments.HomeFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment;
import com.mirotra.customer.core.promo.fragments.PromoListFragment;
import com.mirotra.customer.core.store.fragments.StoreFragment;
import com.yumasoft.ypos.pizzaexpress.customer.R;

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
        // One provider instance is reused, so each answer reflects the flags at the time of the
        // call, not at the provider's creation.
        server.backend.state.tenant.addProperty("singleStore", true);
        FragmentProvider provider = new AsyncFragmentProvider();
        setting("common_screen_enabled", true);
        setting("home_screen_enabled", true);
        assertEquals(CommonFragment.class, first(provider));
        setting("common_screen_enabled", false);
        assertEquals(HomeFragment.class, first(provider));
        setting("home_screen_enabled", false);
        assertEquals(StoreFragment.class, first(provider));
        // Menu requests go by nav-drawer id: the regions entry's id gives the regions screen, and
        // the other id tried, 99, gives the store screen.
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
        // Every tenant lookup fails with a 500, so the provider cannot learn about the store and
        // has to fall back to the store list.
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
        // The activity is built with an explicit intent, and the looper is idled once so that
        // queued startup work runs before the fragment is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrowseFragment.class, main.getFragment().getClass());
        // With multi_tenant still on, DefaultFragmentProvider then picks the common screen.
        setting("common_screen_enabled", true);
        assertEquals(CommonFragment.class, first(new DefaultFragmentProvider()));
    }

    @Test
    public void aSingleStoreTenantOpensOnItsStoreWithItsMenuPromosAndAddCard() throws Exception {
        server.signIn("ann@example.com");
        JsonObject store = server.backend.state.addStore("Corner Pizza", "EUR");
        String storeId = store.get("id").getAsString();
        // The store gets payment settings before the app starts; the loop below waits for the
        // add-card button to be shown.
        store.addProperty("paymentSettings", "binding-token");
        server.backend.state.tenant.addProperty("singleStore", true);
        // locationId ties the single-store tenant to the store just added, so the store screen
        // shows that store.
        server.backend.state.tenant.addProperty("locationId", storeId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to ten seconds, idling the main looper every 5 ms, until the add-card
        // button exists and is shown; once the deadline passes the assertion fails the test.
        for (long end = System.currentTimeMillis() + 10_000; main.findViewById(R.id.store_addCard) == null
                || !main.findViewById(R.id.store_addCard).isShown(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(StoreFragment.class, main.getFragment().getClass());
        assertEquals("Corner Pizza", ((TextView) main.findViewById(R.id.store_title)).getText().toString());

        main.findViewById(R.id.store_menu).performClick();
        // Tapping the menu starts OrderActivity, not a fragment; Robolectric records the intent,
        // which has to carry the store id.
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(storeId, menu.getStringExtra(CommonConstants.STORE_ID));
        main.findViewById(R.id.store_addCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebViewAddCardFragment.class, main.getFragment().getClass());
        // Back leaves the add-card screen; the promos button is then awaited the same way before
        // it is tapped.
        main.onBackPressed();
        for (long end = System.currentTimeMillis() + 10_000; !main.findViewById(R.id.store_promos).isShown(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(R.id.store_promos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PromoListFragment.class, main.getFragment().getClass());
    }

    private static Class<?> first(FragmentProvider provider) {
        return BackendRule.await(provider.getDefaultFragment()).getClass();
    }

    private static void setting(String key, boolean on) {
        // commit writes synchronously, unlike apply, so the provider called next reads the new
        // value.
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean(key, on).commit();
    }
}

/*
 * Drives MainActivity under Robolectric against the backend held by BackendRule and judges the
 * screen by walking its view tree for visible texts. Tests launch the activity, wait through
 * Screens.await for the expected fragment and texts, and click rows by their labels, idling the
 * main looper so each click's effects land first. Server-side effects are read from the backend's
 * recorded requests, taking the last one sent to a path.
 */
package com.mirotra.customer.core.main.activities;

import static com.mirotra.customer.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.browse.fragments.BrowseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.RegionsFragment;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.history.fragments.HistoryFragment;
import com.mirotra.customer.core.homescreen.fragments.HomeFragment;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.news.fragments.NewsListFragment;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.profile.activities.ProfileActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The main screen as a user meets it: the first screen, the drawer's entries, signing out, picking a region. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class MainScreenTest {
    @Rule
    public final BackendRule server = new BackendRule();

    @Test
    public void opensOnTheScreenTheProviderPicksForTheStore() {
        MainActivity main = launch(new Intent());
        // Loading is asynchronous, so the test waits for the fragment and the store's name
        // together; a plain launch lands on BrowseFragment.
        await(() -> main.getFragment() instanceof BrowseFragment && texts(main).contains("Corner Stores"));
        assertTrue(texts(main).contains("Contact: help@stores.invalid"));
    }

    @Test
    public void drawerOpensItsEntriesAndSignsOut() {
        // Signing in before the activity is built gives the drawer its signed-in entries, Messages
        // and Sign out among them.
        server.signIn("+12025550123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        openDrawer(main);
        // Only visible texts are read, in tree order, so the assertion checks both which entries
        // show and their order.
        List<String> rows = texts(main.findViewById(R.id.nav_drawer));
        assertEquals(List.of("Store Customer", "Region", "Menu", "News", "Messages", "Order history", "Profile",
                "Legal information", "Sign out"), rows);

        // Entries that swap the content are awaited through getFragment(); entries that start an
        // activity are checked through the next started intent instead.
        click(main, "Region");
        await(() -> main.getFragment() instanceof RegionsFragment);
        click(main, "Menu");
        await(() -> main.getFragment() instanceof BrowseFragment);
        click(main, "News");
        await(() -> main.getFragment() instanceof NewsListFragment);
        click(main, "Legal information");
        assertEquals(LegalInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "Profile");
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, "Sign out");
        // Sign-out finishes asynchronously, so the test waits on PosAccount and then looks for the
        // logout call among the backend's requests.
        await(() -> !PosAccount.isLoggedIn());
        assertNotNull(request(server.backend, "Account/Logout"));
        MainActivity signedOut = controller.get();
        openDrawer(signedOut);
        rows = texts(signedOut.findViewById(R.id.nav_drawer));
        assertFalse(rows.contains("Messages"));
        // Signed out, the last row becomes Sign in, and it opens AuthActivity.
        assertEquals("Sign in", rows.get(rows.size() - 1));
        click(signedOut, "Sign in");
        assertEquals(AuthActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picksARegionAndTheHomeScreenShowsItsContent() {
        // The home screen is switched on in the app_settings preferences before launch; commit()
        // writes at once, so the activity sees the flag on startup.
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("home_screen_enabled", true).commit();
        MainActivity main = launch(new Intent());
        await(() -> main.getFragment() instanceof HomeFragment && texts(main).contains("Fresh today"));
        assertTrue(texts(main).contains("Corner Stores"));
        assertFalse(texts(main).contains("North: free delivery"));

        openDrawer(main);
        click(main, "Region");
        await(() -> texts(main).contains("South"));
        // Picking South and then North shows that a second pick replaces the first: only North's
        // checkmark stays visible.
        click(main, "South");
        click(main, "North");
        assertEquals("north", Application.getInstance().getStoreManager().getRegion().id);
        assertEquals(View.GONE, checkmark(main, "South").getVisibility());
        assertEquals(View.VISIBLE, checkmark(main, "North").getVisibility());

        // Going back returns to the home screen, which reloads its content for the new region; its
        // latest request carries both the region and the store id.
        main.onBackPressed();
        await(() -> main.getFragment() instanceof HomeFragment && texts(main).contains("North: free delivery"));
        assertTrue(texts(main).contains("Corner Stores, North"));
        Backend.Request home = request(server.backend, "Global/GetHomeScreenContent");
        assertEquals("north", home.query.get("regionId"));
        assertEquals("tenant-1", home.query.get("storeId"));
    }

    @Test
    public void anIntentOpensTheMenuEntryItNames() {
        // EXTRA_SHOW_PROFILE carries a drawer entry id, here the regions entry's, and the activity
        // opens that entry at once.
        MainActivity main = launch(new Intent().putExtra(CommonConstants.EXTRA_SHOW_PROFILE, MenuModel.REGIONS.navDrawerId));
        await(() -> main.getFragment() instanceof RegionsFragment && texts(main).contains("North"));
    }

    @Test
    public void historyShowsThePointsAndTheOrdersPageByPageAndOpensOne() {
        // Twenty-five orders at one store fill more than one history page, so the test can watch a
        // further page being asked for.
        Backend.Account account = server.signIn("+12025550123");
        account.points = 7;
        String storeId = server.backend.state.addStore("Pizza Corner", "EUR", "m1", "Margherita", "7.50").get("id").getAsString();
        for (int i = 0; i < 25; i++) {
            server.backend.state.placeOrder(account, storeId, "m1", 2);
        }
        MainActivity main = launch(new Intent().putExtra(CommonConstants.EXTRA_SHOW_PROFILE, MenuModel.HISTORY.navDrawerId));
        await(() -> main.getFragment() instanceof HistoryFragment && texts(main).contains("Order #25, Pizza Corner"));
        assertTrue(texts(main).contains("You have 7 points"));
        RecyclerView list = main.findViewById(R.id.history_list);
        // Scrolling near the end makes the list fetch the next page; the last history request's
        // from parameter shows where that page began.
        list.scrollToPosition(20);
        await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("21", request(server.backend, "Customer/GetHistory").query.get("from"));

        list.scrollToPosition(0);
        await(() -> find(list, "Order #25, Pizza Corner") != null);
        click(main, "Order #25, Pizza Corner");
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(storeId, order.getStringExtra(CommonConstants.STORE_ID));
    }

    /**
     * setClass aims the given intent, extras and all, at MainActivity, so callers pass only the
     * extras they need.
     */
    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class,
                intent.setClass(ApplicationProvider.getApplicationContext(), MainActivity.class)).setup().get();
    }

    private static void openDrawer(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opening without animation and idling the looper lays out the drawer's rows before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row that shows the text. */
    private static void click(MainActivity main, String text) {
        // find stops at the first match in depth-first order, so a text shown twice resolves to
        // the earlier one in the tree.
        View view = find(main.getWindow().getDecorView(), text);
        // The match is usually a label inside a row; walking up to the first ancestor with a click
        // listener clicks the row itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View checkmark(MainActivity main, String region) {
        // Looking in the label's parent, the region's row, finds that region's own checkmark
        // rather than the first one on screen.
        return ((View) find(main.getWindow().getDecorView(), region).getParent()).findViewById(R.id.common_li_icon);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also guards the cast: for a view that is no ViewGroup it never runs
        // and null comes back.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(MainActivity main) {
        return texts(main.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and their subtrees add nothing, nor do empty text views, so the list holds
        // only text a user could see.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The last request to the path under /api/. */
    private static Backend.Request request(Backend backend, String path) {
        // Every request is scanned and the last match kept, so a path called several times gives
        // its latest query; null when it was never called.
        Backend.Request last = null;
        for (Backend.Request request : backend.requests) {
            last = request.path.equals("/api/" + path) ? request : last;
        }
        return last;
    }
}

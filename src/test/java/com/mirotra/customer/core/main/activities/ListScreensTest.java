/*
 * Opens the list screens from a started MainActivity and checks paging, request filters,
 * per-customer data, refresh and retry against the BackendRule server. Setup signs a customer in,
 * stores 60 generated messages for them and waits for the main fragment. Tests read the adapter's
 * item count and the laid-out rows, while the JSON bodies of recorded requests show the offsets,
 * counts and filters sent. Answers arrive on the main looper, so every check goes through waitFor,
 * which idles that looper until the condition holds or ten seconds pass.
 */
package com.mirotra.customer.core.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.models.Listing;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.promo.models.PersonalPromoListViewModel;
import com.mirotra.customer.core.store.entity.Store;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The list screens (messages, promos, personal promos, news) opened from the main screen as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    @Rule
    public final BackendRule server = new BackendRule();

    private MainActivity activity;

    private Backend.Account account;

    /**
     * After the rule: the main screen calls the stand-in as it starts. The customer has messages (the fifth type, order
     * news, is not for the messages list).
     */
    @Before
    public void startMainScreen() {
        account = server.signIn("ann@example.com");
        // The messages must be stored before the main screen starts, because it calls the server
        // as it starts.
        server.backend.state.messages.put(account.id, messages());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getFragment() != null);
    }

    @Test
    public void messagesTabShowsNewestMessagesAndLoadsTheNextPageOnScroll() {
        activity.openMenuItem(MenuModel.MESSAGES, true);
        // Tenant-1's 45 messages include 9 of type 5 (i = 4, 9, …, 44). That leaves 36 to show: a
        // first page of 30, then 6 more.
        waitFor(() -> itemCount() == 30);
        // rowTexts holds a title then a text for each row, so entries 0 and 1 both belong to the
        // newest message.
        assertEquals("Message 45", rowTexts().get(0));
        assertEquals("Text of message 45", rowTexts().get(1));

        list().scrollToPosition(29);
        // Scrolling to the last loaded row asks for offset 30 with a page size of 10, and only 6
        // messages remain.
        waitFor(() -> itemCount() == 36);
        JsonObject next = bodies("Messages/GetFilteredMessages").get(1);
        assertEquals(30, next.get("offset").getAsInt());
        assertEquals(10, next.get("count").getAsInt());

        // another customer's inbox holds only their own message
        Fragment before = activity.getFragment();
        Backend.Account bob = server.signIn("bob@example.com");
        JsonObject own = messages().get(0).deepCopy();
        own.addProperty("title", "Bob's message");
        server.backend.state.messages.put(bob.id, List.of(own));
        activity.openMenuItem(MenuModel.MESSAGES, true);
        waitFor(() -> activity.getFragment() != before && itemCount() == 1);
        assertEquals("Bob's message", rowTexts().get(0));
    }

    @Test
    public void messagesAskForTheirFourTypesAndTheTenantOnlyWhenMultiTenant() {
        activity.openMenuItem(MenuModel.MESSAGES, true);
        waitFor(() -> itemCount() == 30);
        JsonArray filters = last(bodies("Messages/GetFilteredMessages")).getAsJsonArray("filters");
        // Outside multi-tenant mode, only the Type filter is sent, listing the four types the list
        // shows.
        assertEquals(1, filters.size());
        assertEquals("Type", filters.get(0).getAsJsonObject().get("field").getAsString());
        assertEquals("[1,2,3,4]", filters.get(0).getAsJsonObject().get("values").toString());

        // commit writes synchronously, so the next openMenuItem already sees multi_tenant and
        // tenant_id.
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("multi_tenant", true).putString("tenant_id", "tenant-2").commit();
        activity.openMenuItem(MenuModel.MESSAGES, true);
        // of the 15 messages of tenant-2, 3 are of a fifth type
        waitFor(() -> itemCount() == 12);
        // In multi-tenant mode, the tenant filter follows the type filter as the second entry.
        filters = last(bodies("Messages/GetFilteredMessages")).getAsJsonArray("filters");
        assertEquals("TenantId", filters.get(1).getAsJsonObject().get("field").getAsString());
        assertEquals("[\"tenant-2\"]", filters.get(1).getAsJsonObject().get("values").toString());
    }

    @Test
    public void storePromosAndPersonalPromosShow() {
        Store store = new Store();
        store.id = "1";
        GalleryHelper.openPromos(activity, store);
        waitFor(() -> itemCount() == 3);
        assertEquals("Pizza Monday", rowTexts().get(0));

        // Gson's JsonParser is lenient, so these single-quoted strings parse.
        server.backend.state.personalPromos.put(account.id, List.of(
                JsonParser.parseString("{'id': 'pp1', 'name': 'Birthday gift', 'type': 'PERCENT_REDUCTION', 'value': 15}").getAsJsonObject(),
                JsonParser.parseString("{'id': 'pp2', 'name': 'Welcome', 'description': 'A free drink with your first order'}").getAsJsonObject()));
        GalleryHelper.openPersonalPromos(activity);
        waitFor(() -> itemCount() == 2);
        // the promo that came without a description is described by its rules
        assertEquals("15% off your order", rowTexts().get(1));
        assertEquals("A free drink with your first order", rowTexts().get(3));

        // a customer who has none gets none
        Fragment before = activity.getFragment();
        Backend.Account bob = server.signIn("bob@example.com");
        GalleryHelper.openPersonalPromos(activity);
        // The wait ends only after a personal promo request carrying the new customer's token has
        // been made, so the count checked next belongs to that customer.
        waitFor(() -> activity.getFragment() != before && server.backend.requests.stream().anyMatch(request ->
                request.path.endsWith("/GetPersonalPromos") && bob == server.backend.state.accountByToken(String.valueOf(request.token()))));
        // An empty list also reads 0 while loading, so the progress view must be gone first.
        waitFor(() -> !shown(R.id.list_progress));
        assertEquals(0, itemCount());
    }

    @Test
    public void personalPromosRefreshedAfterScrollingDownStartAtTheTop() {
        List<JsonObject> promos = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            promos.add(JsonParser.parseString("{'id': 'pp" + i + "', 'name': 'Promo " + i + "', 'description': 'Gift'}").getAsJsonObject());
        }
        server.backend.state.personalPromos.put(account.id, promos);
        GalleryHelper.openPersonalPromos(activity);
        waitFor(() -> itemCount() == 40);
        // Scrolls away from the first page so the refresh below has to start from the top.
        list().scrollToPosition(39);
        waitFor(() -> rowTexts().contains("Promo 40"));

        // the promos were used up meanwhile
        server.backend.state.personalPromos.put(account.id, List.of());
        // The Listing in the fragment's view model exposes refresh as a Runnable, and the server
        // now holds no promos.
        BaseViewModel<?> promosModel = new ViewModelProvider(activity.getFragment()).get(PersonalPromoListViewModel.class);
        ((Listing<?>) promosModel.getLiveData().getValue()).refresh.run();
        waitFor(() -> itemCount() == 0 && !shown(R.id.list_progress));
        // An empty answer after scrolling must give an empty list, not the retry view.
        assertFalse(shown(R.id.retry_view));
    }

    @Test
    public void newsFeedOpensAnItem() {
        GalleryHelper.openNews(activity);
        // tenant-1's two news items, not tenant-2's
        waitFor(() -> itemCount() == 2);
        assertEquals("New summer menu", rowTexts().get(0));

        // Clicking the first row opens the item, and its text arrives from the server, so the wait
        // checks how the text begins.
        list().getChildAt(0).performClick();
        waitFor(() -> textOf(R.id.news_text).startsWith("Cold soups"));
        assertEquals("New summer menu", textOf(R.id.news_title));
    }

    @Test
    public void failedLoadsShowRetryAndRetryLoadsThem() {
        // failOnce makes the next call to this path fail a single time.
        server.backend.state.failOnce.add("Messages/GetFilteredMessages");
        activity.openMenuItem(MenuModel.MESSAGES, true);
        waitFor(() -> shown(R.id.retry_view));
        assertEquals("The server is busy, please try again", textOf(R.id.retry_message));
        assertEquals(0, itemCount());

        // Retry repeats the first page request, which now succeeds and fills 30 rows.
        activity.findViewById(R.id.retry_button).performClick();
        waitFor(() -> itemCount() == 30);
        assertFalse(shown(R.id.retry_view));

        server.backend.state.failOnce.add("Messages/GetFilteredMessages");
        list().scrollToPosition(29);
        waitFor(() -> shown(R.id.retry_view));
        activity.findViewById(R.id.retry_button).performClick();
        waitFor(() -> itemCount() == 36);
        // the failed page is asked for again
        assertEquals(30, bodies("Messages/GetFilteredMessages").get(3).get("offset").getAsInt());
    }

    /** 45 messages of five types of tenant-1, 15 of tenant-2. */
    private static List<JsonObject> messages() {
        // Message i gets type 1 + i % 5, so i = 7 gives type 3 and every fifth message is type 5.
        // Messages up to 45 belong to tenant-1, the rest to tenant-2, and the minute of the
        // created time is i % 60.
        List<JsonObject> messages = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("id", "m" + i);
            message.addProperty("type", 1 + i % 5);
            message.addProperty("tenantId", i <= 45 ? "tenant-1" : "tenant-2");
            message.addProperty("title", "Message " + i);
            message.addProperty("text", "Text of message " + i);
            message.addProperty("created", String.format("2026-01-%02dT10:%02d:00Z", i <= 45 ? 1 : 2, i % 60));
            messages.add(message);
        }
        return messages;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.list);
    }

    private int itemCount() {
        RecyclerView list = list();
        // Returns −1 while the list or its adapter is missing, so a wait for 0 items is not met
        // before the list exists.
        return list != null && list.getAdapter() != null ? list.getAdapter().getItemCount() : -1;
    }

    /** The titles and texts of the rows on screen, in order. */
    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        // Reads only the children laid out on screen, not every adapter item.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.item_title)).getText().toString());
            texts.add(((TextView) row.findViewById(R.id.item_text)).getText().toString());
        }
        return texts;
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view inside a hidden container
        // counts as not shown.
        return view != null && view.isShown();
    }

    private String textOf(int id) {
        TextView view = activity.findViewById(id);
        // A missing view gives empty text, so conditions such as startsWith can be polled before
        // the screen exists.
        return view != null ? view.getText().toString() : "";
    }

    /** The bodies of the calls to the path, in order. */
    private List<JsonObject> bodies(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        for (Backend.Request request : server.backend.requests) {
            // The path must match exactly after the /api/ prefix.
            if (request.path.equals("/api/" + path)) {
                bodies.add(request.json());
            }
        }
        return bodies;
    }

    private static JsonObject last(List<JsonObject> items) {
        // Throws when no call to the path was recorded.
        return items.get(items.size() - 1);
    }

    /** Runs the main looper (where the lists' answers arrive) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 10 s");
            }
            // idleFor advances the looper's clock by 20 ms and runs what is due. The 1 ms park
            // gives background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
        }
    }
}

/*
 * Drives the real MainActivity and the screens it opens against the backend from BackendRule:
 * tests seed stores and accounts through its state, then check the UI and the requests it records.
 * Helpers launch the activity, type searches, tap the map, click by visible text and read texts
 * back out of the view tree, idling the main looper after each action. Results that arrive later
 * are awaited as conditions rather than asserted at once. The h720dp qualifier gives a tall
 * screen, so the list lays out enough rows for names() to read them as children.
 */
package com.mirotra.customer.core.browse;

import static com.mirotra.customer.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.browse.fragments.BrowseFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.activities.LocationPickerActivity;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.store.activities.ScanningBarcodeActivity;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The stores as a customer meets them: the list, search, favourites, the map, a location, scan-and-go. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class StoresTest {
    /**
     * A fresh backend for every test method.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * Adds a store priced in EUR with two menu items: code m1 at 7.50 and code m2 at 1.20. The
     * store is placed at the given coordinates, and the store's JSON is returned; tests read its
     * "id".
     */
    private JsonObject store(String name, double latitude, double longitude) {
        Backend.State state = server.backend.state;
        return state.placeStore(state.addStore(name, "EUR", "m1", "Margherita", "7.50", "m2", "Water", "1.20"), latitude, longitude, null);
    }

    @Test
    public void browsesSearchesByNameMarksAFavouriteAndShowsOnlyFavourites() {
        // Keeps the signed-in account so the favourites the backend records can be checked.
        Backend.Account account = server.signIn("+12025550123");
        store("Pizza Corner", 55.75, 37.61);
        String sushi = store("Sushi Bar", 55.76, 37.62).get("id").getAsString();
        store("Pizza Express", 55.70, 37.50);
        MainActivity main = launch();
        // With no location chosen, the three stores are listed in name order.
        await(() -> names(main).equals(List.of("Pizza Corner", "Pizza Express", "Sushi Bar")));

        search(main, "pizza");
        // Search matches part of the name regardless of case, so two stores remain.
        await(() -> names(main).equals(List.of("Pizza Corner", "Pizza Express")));
        // Repeating the same query must send nothing: the request count taken before the second
        // search must be unchanged after it.
        int requests = server.backend.requests.size();
        search(main, "pizza");
        assertEquals(requests, server.backend.requests.size());
        // An empty query brings back all three.
        search(main, "");
        await(() -> names(main).size() == 3);

        row(main, "Sushi Bar").findViewById(R.id.browse_store_favorite).performClick();
        // The star's click must reach the backend, which adds the store's id to the account's
        // favourites.
        await(() -> account.favorites.contains(sushi));
        // The favourites toggle shows only marked stores; a second click turns the filter off.
        main.findViewById(R.id.browse_favorites).performClick();
        await(() -> names(main).equals(List.of("Sushi Bar")));
        main.findViewById(R.id.browse_favorites).performClick();
        await(() -> names(main).size() == 3);

        click(main, "Sushi Bar");
        // Clicking a store opens OrderActivity with that store's id in CommonConstants.STORE_ID.
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName() + " " + sushi, menu.getComponent().getClassName() + " " + menu.getStringExtra(CommonConstants.STORE_ID));
    }

    @Test
    public void aFavouriteThatFailsLeavesTheStoreUnmarkedAndCanBeTriedAgain() {
        server.signIn("+12025550123");
        store("Pizza Corner", 55.75, 37.61);
        // Every AddFavorite call fails with a 500 error, so the star must never stay checked.
        server.backend.on("POST", "Stores/AddFavorite", request -> {
            throw new Backend.ApiError(500, Backend.INVALID_REQUEST, "down");
        });
        MainActivity main = launch();
        await(() -> names(main).size() == 1);
        // Two rounds: each click must send exactly one more AddFavorite request and leave the star
        // unchecked, so a failed attempt doesn't block the next one.
        for (int tries = 1; tries <= 2; tries++) {
            CheckBox star = row(main, "Pizza Corner").findViewById(R.id.browse_store_favorite);
            star.performClick();
            // Copied into an effectively final local because the await lambda cannot capture the
            // changing loop variable.
            int sent = tries;
            await(() -> server.backend.requests.stream().filter(r -> r.path.endsWith("AddFavorite")).count() == sent && !star.isChecked());
        }
    }

    @Test
    public void showsTheStoresOfTheAreaOnTheMapAndATappedPinShowsItsStore() {
        store("Pizza Corner", 55.75, 37.61);
        store("Sushi Bar", 56.0, 38.0);
        // A store on the far side of the world; only the two nearby stores become pins.
        store("Zanzibar Cafe", -33.86, 151.21);
        MainActivity main = launch();
        await(() -> names(main).size() == 3);
        click(main, "Map");
        MapView map = main.findViewById(R.id.mapview);
        // Pins appear later, so their count is awaited: two, for the two stores near each other.
        await(() -> map.getMap().getMapObjects().getPlacemarks().size() == 2);
        // The camera starts on the first store's latitude.
        assertEquals(55.75, map.getMap().getCameraPosition().getTarget().getLatitude(), 1e-9);

        // The camera is centred on the first store, so the centre tap hits its pin and adds a
        // third placemark, at index 2, showing its name.
        tap(map);
        List<PlacemarkMapObject> placemarks = map.getMap().getMapObjects().getPlacemarks();
        PlacemarkMapObject marker = placemarks.get(2);
        assertEquals("Pizza Corner", ((TextView) marker.getView().getView().findViewById(R.id.marker_name)).getText().toString());
        // A second tap hides that marker again.
        tap(map);
        assertFalse(marker.isVisible());
    }

    @Test
    public void picksTheDevicesLocationAndTheNearestStoreComesFirst() {
        store("Pizza Corner", 55.75, 37.61);
        store("Sushi Bar", 55.80, 37.70);
        // Fine location is granted before launch so the picker can use the device's position.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch();
        await(() -> names(main).size() == 2);
        click(main, "Choose a location");
        // The picker is started for a result. The test builds it from that very intent, then later
        // hands its result back under the same intent.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        click(picker, "Use my current location");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.801);
        here.setLongitude(37.701);
        // Just north-east of the second store: 0.001° of latitude (about 111 m) and 0.001° of
        // longitude (about 63 m at this latitude) come to about 128 m, the distance that store's
        // row shows.
        shadowOf((LocationManager) picker.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // Receiving a position makes the picker finish with its result.
        assertTrue(picker.isFinishing());

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // With a position chosen, stores are ordered nearest first.
        await(() -> names(main).equals(List.of("Sushi Bar", "Pizza Corner")));
        // The chosen point is shown in degrees, minutes and rounded seconds: 55.801° is
        // 55°48'3.6", shown as 4", and 37.701° likewise.
        assertTrue(texts(main).contains("Near 55°48'4\"N 37°42'4\"E"));
        assertEquals(List.of("Sushi Bar", "128 m"), texts(row(main, "Sushi Bar")));
    }

    @Test
    public void aSignedInCustomerPicksOneOfTheSavedAddresses() {
        // The signed-in profile gets one saved address, which the picker must list under its
        // title.
        server.signIn("+12025550123").profile.getAsJsonArray("addresses").add(JsonParser.parseString(
                "{\"id\": \"a1\", \"title\": \"Home\", \"latitude\": 55.8, \"longitude\": 37.7}"));
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class).setup().get();
        await(() -> find(picker.getWindow().getDecorView(), "Home") != null);
        click(picker, "Home");
        // The picker returns the choice as LocationProvider JSON under EXTRA_CHOSEN_LOCATION.
        LocationProvider picked = JsonUtils.fromJson(shadowOf(picker).getResultIntent()
                .getStringExtra(CommonConstants.EXTRA_CHOSEN_LOCATION), LocationProvider.class);
        assertEquals("Home", picked.title);
        assertEquals(55.8, picked.latitude, 0);
    }

    @Test
    public void scanAndGoAddsScannedItemsTotalsThemAndRemovesOne() {
        // commit() writes synchronously, so in-store services are on before MainActivity starts.
        // With them on, tapping a store starts ScanningBarcodeActivity, which the test builds from
        // that started intent.
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("in_store_services_enabled", true).commit();
        String storeId = store("Pizza Corner", 55.75, 37.61).get("id").getAsString();
        // Only the second item gets an image, so the first item's row shows its initial "M"
        // instead.
        server.backend.state.menus.get(storeId).get("m2").add("image", JsonParser.parseString("{\"url\": \"water.png\"}"));
        MainActivity main = launch();
        await(() -> names(main).size() == 1);
        click(main, "Pizza Corner");
        ScanningBarcodeActivity scanning = Robolectric.buildActivity(ScanningBarcodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Scanning starts only once the add button is enabled.
        await(() -> scanning.findViewById(R.id.scanning_add).isEnabled());
        scan(scanning, "m1");
        scan(scanning, "m2");
        scan(scanning, "m1");
        // The second m1 scan raises that row's quantity to x 2 instead of adding a row. The total
        // is 2 × 7.50 + 1.20 = 16.20, over 3 items.
        assertEquals(List.of("M", "Margherita", "€7.50 x 2", "Remove", "Water", "€1.20", "Remove"),
                texts(scanning.findViewById(R.id.scanning_list)));
        assertEquals("3 items, total €16.20", ((TextView) scanning.findViewById(R.id.scanning_total)).getText().toString());

        ((View) find(scanning.findViewById(R.id.scanning_list), "Water").getParent().getParent()).findViewById(R.id.remove_button).performClick();
        // Advances the main looper's clock 600 ms so that work posted with a delay after the
        // removal has run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("M", "Margherita", "€7.50 x 2", "Remove"), texts(scanning.findViewById(R.id.scanning_list)));
        // 2 × 7.50 = 15.00, over 2 items.
        assertEquals("2 items, total €15.00", ((TextView) scanning.findViewById(R.id.scanning_total)).getText().toString());
        // A code not on the menu sets the error text on the code field.
        scan(scanning, "m9");
        assertEquals(scanning.getString(R.string.scanning_unknown_code), ((EditText) scanning.findViewById(R.id.scanning_code)).getError().toString());

        // the row that showed a letter shows the picture of the item it shows next
        scan(scanning, "m2");
        ((View) find(scanning.findViewById(R.id.scanning_list), "Margherita").getParent().getParent()).findViewById(R.id.remove_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("Water", "€1.20", "Remove"), texts(scanning.findViewById(R.id.scanning_list)));
        // isShown needs the image and all its ancestors visible.
        assertTrue(((RecyclerView) scanning.findViewById(R.id.scanning_list)).getChildAt(0).findViewById(R.id.image).isShown());
    }

    @Test
    public void restoringWithNothingSavedKeepsTheQueryAndStillLoadsWhenAsked() {
        store("Pizza Corner", 55.75, 37.61);
        MainActivity main = launch();
        await(() -> names(main).size() == 1);
        // The presenter behind the browse fragment is driven directly.
        StoreListPresenter presenter = ((BrowseFragment) main.getFragment()).getPresenter();
        long loads = server.backend.requests.size();
        // Restoring from null must neither break the next load nor clear the list: a load with an
        // empty query must still send a request and show the store.
        presenter.restoreFromJson(null);
        presenter.restoreFromJsonAndLoad("", null);
        await(() -> server.backend.requests.size() > loads && names(main).equals(List.of("Pizza Corner")));
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist on
     * return.
     */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)).setup().get();
    }

    private static void search(Activity activity, String name) {
        EditText field = activity.findViewById(R.id.browse_search);
        field.setText(name);
        // The query is submitted through the editor's search action, as the keyboard's search key
        // would; setting the text alone is followed by this action every time.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scan(ScanningBarcodeActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.scanning_code)).setText(code);
        activity.findViewById(R.id.scanning_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap in the middle of the map. */
    private static void tap(View map) {
        // Only an ACTION_UP is sent, with zero times, at the view's centre.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.browse_list);
        // A missing list yields an empty result, so awaits can poll before the browse list exists.
        // Only the rows laid out as children are read, in child order.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.browse_store_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, String name) {
        // The name text sits two levels below the row view.
        return (View) find(activity.findViewById(R.id.browse_list), name).getParent().getParent();
    }

    /** Clicks the view that shows the text, or the nearest clickable one holding it. */
    static void click(Activity activity, String text) {
        // The text must be on screen. The loop climbs from the matched view to the first ancestor
        // that has a click listener.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, each view before its children. Returns the first view whose whole text equals
     * the given text, or null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown, each visible text view's in order (its lines apart). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that isn't VISIBLE hides its whole subtree: neither its text nor its children
        // count. Empty text views add nothing; a multi-line text adds one entry per line.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.addAll(List.of(((TextView) view).getText().toString().split("\n")));
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

/*
 * Tests the order screen's store picker against a bare OrderFragment subclass whose constructor
 * sets a home address and a listener that records each pick as text. The first test drives
 * StoreSelectAdapter by hand: it creates, binds and reads each row, then clicks the row and its
 * info icon, so both the row texts and the record of picks can be checked in order. The second
 * test adds the map fragment as a child into the cart's placeholder view, centres the map on a
 * store and taps the centre; that tap must reach the same listener. Both tests parse one shared
 * JSON list of two stores.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.adapters.StoreSelectAdapter;
import com.mirotra.customer.core.order.fragments.OrderFragment;
import com.mirotra.customer.core.order.fragments.StoreOnYandexMapFragment;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.mapview.MapView;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The order screen's store picker: its rows and its map's pins, in a cart that tells what they picked (no store lookup). */
@RunWith(RobolectricTestRunner.class)
public class StorePickerTest {
    /**
     * A JUnit rule on an instance field, so every test method gets its own backend.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * Two stores near the cart's home address. The first has a building number and one opening
     * interval nearly a week long. The second has no building and no opening intervals, which is
     * why only its row reads "Closed now".
     */
    private static final String STORES = "[{\"id\": \"s1\", \"name\": \"Pizza Corner\", \"address\": {\"town\": \"Moscow\","
            + " \"street\": \"Tverskaya\", \"building\": \"1\", \"latitude\": 55.75, \"longitude\": 37.61}, \"openingIntervals\":"
            + " [{\"start\": \"2024-01-07T00:00:00Z\", \"end\": \"2024-01-13T23:59:00Z\"}]}, {\"id\": \"s2\", \"name\": \"Sushi Bar\","
            + " \"address\": {\"town\": \"Moscow\", \"street\": \"Arbat\", \"latitude\": 55.76, \"longitude\": 37.62}}]";

    public static class Cart extends OrderFragment {
        /**
         * Picks in click order, "store <name>" for a row click and "info <name>" for the info
         * icon; the tests compare the whole list at once.
         */
        final List<String> picked = new ArrayList<>();

        /**
         * The fields set here are inherited from OrderFragment. The adapter is given the cart and
         * the map fragment is added as the cart's child, so both reach this listener and address
         * through the cart.
         */
        public Cart() {
            AddressDto home = new AddressDto();
            home.latitude = 55.75;
            home.longitude = 37.60;
            // Distances are measured from this point: the first store lies 0.01° of longitude east
            // of it, about 0.63 km at this latitude, which its row shows as "628 m".
            selectedAddress = new Address(home);
            storeSelectListener = new StoreSelectListener() {
                public void onStoreClicked(StoreDto store) {
                    picked.add("store " + store.name);
                }

                public void onInfoClicked(StoreDto store) {
                    picked.add("info " + store.name);
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Replaces OrderFragment's own layout with an empty frame carrying
            // R.id.fragmentHolder, the container the second test adds the map fragment into.
            FrameLayout view = new FrameLayout(inflater.getContext());
            view.setId(R.id.fragmentHolder);
            return view;
        }

        /**
         * Overridden empty and without a super call, so none of OrderFragment's own view setup
         * runs on the placeholder frame.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
        }
    }

    /**
     * Hosts the cart in a fully set-up AppCompatActivity. commitNow attaches it synchronously, so
     * requireContext and the child fragment manager work as soon as this returns.
     */
    private static Cart cart() {
        Cart cart = new Cart();
        Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, cart).commitNow();
        return cart;
    }

    @Test
    public void rowsShowTheStoreItsDistanceAndWhenItIsClosedAndTellTheCart() {
        Cart cart = cart();
        StoreSelectAdapter adapter = new StoreSelectAdapter(cart, null, null);
        adapter.setStores(JsonUtils.fromJson(STORES, new TypeToken<List<StoreDto>>() { }.getType()));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound by hand with a throwaway parent instead of through a
            // RecyclerView, so every item is covered whatever the screen size.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(cart.requireContext()), adapter.getItemViewType(i));
            adapter.onBindViewHolder(row, i);
            // store_name holds the name, the address and the distance as separate lines. The
            // second store's address skips its missing building. It lies 0.01° of latitude (about
            // 1.11 km) and 0.02° of longitude (about 1.25 km) from home, about 1.7 km in all.
            rows.add(((TextView) row.itemView.findViewById(R.id.store_name)).getText().toString());
            // The row click must call onStoreClicked and the icon click onInfoClicked, which is
            // why the picks alternate store and info for each store.
            row.itemView.performClick();
            row.itemView.findViewById(R.id.info_icon).performClick();
        }
        assertEquals(List.of("Pizza Corner\nMoscow, Tverskaya, 1\n628 m", "Sushi Bar\nMoscow, Arbat\n1.7 km Closed now"), rows);
        assertEquals(List.of("store Pizza Corner", "info Pizza Corner", "store Sushi Bar", "info Sushi Bar"), cart.picked);
    }

    @Test
    public void aTappedPinPicksItsStoreForTheCart() {
        // Waits for the tenant settings from the application component before the map fragment is
        // created.
        BackendRule.await(Application.getComponent().getTenantSettings().getTenant());
        Cart cart = cart();
        // newInstance takes the stores as JSON text. commitNow and then idling the main looper let
        // the fragment's posted work run before the map is read.
        cart.getChildFragmentManager().beginTransaction().add(R.id.fragmentHolder, StoreOnYandexMapFragment.newInstance(STORES)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = cart.requireView().findViewById(R.id.mapview);
        // One placemark per store once the fragment is set up.
        assertEquals(2, map.getMap().getMapObjects().getPlacemarks().size());
        // Centres the camera on the second store's coordinates at zoom 14, so a touch at the
        // view's centre lands on its pin.
        map.getMap().move(new CameraPosition(new Point(55.76, 37.62), 14, 0, 0), null, null);
        // A lone ACTION_UP at the centre serves as the tap; the listener must receive the store
        // whose pin was hit, and nothing else.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        assertEquals(List.of("store Sushi Bar"), cart.picked);
        // The tap also adds a third placemark, at index 2, whose view names the tapped store.
        assertEquals("Sushi Bar", ((TextView) map.getMap().getMapObjects().getPlacemarks().get(2).getView().getView()
                .findViewById(R.id.marker_name)).getText().toString());
    }
}

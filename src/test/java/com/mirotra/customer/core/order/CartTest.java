package com.mirotra.customer.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The cart as the customer fills it from a store's menu and checks it out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTest {
    @Rule
    public final BackendRule server = new BackendRule();

    private Backend.Account account;
    private String storeId;

    @Before
    public void setUp() {
        account = server.signIn("ann@example.com");
        storeId = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50", "m2", "Tea", "2.00")
                .get("id").getAsString();
    }

    @Test
    public void itemsPickedOnTheStoresMenuGoIntoTheCart() {
        OrderActivity screen = openMenu();
        pick(screen, 0);
        pick(screen, 0);
        pick(screen, 1);
        await(() -> lines().size() == 2 && lines().get(0).getAsJsonObject().get("quantity").getAsInt() == 2);

        screen.findViewById(R.id.menu_cartButton).performClick();

        await(() -> texts(screen).contains("2 × Margherita"));
        assertTrue(texts(screen).contains("1 × Tea"));
        assertTrue(texts(screen).toString(), texts(screen).stream().anyMatch(text -> text.contains("17")));
    }

    private JsonArray lines() {
        JsonObject cart = account.carts.get(storeId);
        return cart != null ? cart.getAsJsonArray("orderItems") : new JsonArray();
    }

    /** The store's menu as the app opens it (GalleryHelper.openStoreMenu), once loaded. */
    private OrderActivity openMenu() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GalleryHelper.openStoreMenu(main, storeId);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> screen.findViewById(R.id.menu_list) != null && ((ListView) screen.findViewById(R.id.menu_list)).getAdapter() != null);
        return screen;
    }

    private static void pick(OrderActivity screen, int position) {
        ListView list = screen.findViewById(R.id.menu_list);
        list.performItemClick(null, position, position);
    }

    private static List<String> texts(OrderActivity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}

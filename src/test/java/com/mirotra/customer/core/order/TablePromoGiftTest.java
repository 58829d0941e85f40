/*
 * Drives the cart screen under Robolectric against the backend held by BackendRule. setUp signs
 * in, adds one store with two rooms of two tables each and registers two promo codes. Each test
 * opens the cart through the store menu, acts on the views, then checks the account's stored cart
 * as well as what the screen shows. Server calls run on OkHttp threads, so tests wait on
 * conditions with await instead of fixed steps, and settle lets those calls end before another
 * screen is opened. The private helpers build the starting states in order: openCart, then
 * openDineIn or openCartWithGifts, then openGifts.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.Screens.await;
import static com.mirotra.customer.Screens.row;
import static com.mirotra.customer.Screens.shown;
import static com.mirotra.customer.Screens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.misc.qr.QrScanner;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The cart's table on the store's floor plan, its promo codes and the gifts they bring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h720dp")
public class TablePromoGiftTest {
    /**
     * A new backend for each test; its state is what cart() and the assertions read back.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * Signed-in account whose carts map, keyed by store id, is what cart() reads.
     */
    private Backend.Account account;
    private String storeId;

    @Before
    public void setUp() {
        account = server.signIn("ann@example.com");
        // One store with the single menu item m1 at 7.50; its id keys the account's cart.
        JsonObject store = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50");
        storeId = store.get("id").getAsString();
        // Both rooms are 200 by 100 plan units, as at() assumes; the tests expect Hall to hold
        // tables 1 and 2 and Terrace tables 3 and 4, with Terrace listed second.
        server.backend.state.addRoom(store, "Hall", 200, 100, 1, 20, 30, 2, 140, 30);
        server.backend.state.addRoom(store, "Terrace", 200, 100, 3, 20, 30, 4, 140, 30);
        // GIFTS allows two gifts in all, Cookie and Brownie at most once each and Muffin with no
        // cap of its own, so its gifts screen shows a header and three item rows.
        server.backend.state.promoCodes.put("GIFTS", JsonParser.parseString("{\"id\": \"p1\", \"name\": \"Two treats\","
                + " \"maxQuantity\": 2, \"items\": [{\"id\": \"g1\", \"name\": \"Cookie\", \"maxCount\": 1},"
                + " {\"id\": \"g2\", \"name\": \"Brownie\", \"maxCount\": 1}, {\"id\": \"g3\", \"name\": \"Muffin\"}]}").getAsJsonObject());
        // SPRING has no gifts of its own here, so on its own it adds no item rows to the gifts
        // screen.
        server.backend.state.promoCodes.put("SPRING", JsonParser.parseString("{\"id\": \"p2\", \"name\": \"Spring\","
                + " \"maxQuantity\": 1, \"items\": []}").getAsJsonObject());
    }

    @Test
    public void aFreeTableIsPickedInTheRoomChosenAndATakenOneIsRefused() {
        // Another account's order holding room2-3 is what makes table 3 count as taken.
        Backend.Account other = server.backend.state.addAccount("bob@example.com");
        server.backend.state.placeOrder(other, storeId, "m1", 1).add("table", JsonParser.parseString("{\"id\": \"room2-3\"}"));
        OrderActivity screen = openDineIn();
        row(screen, "Table").performClick();
        // Two rows means both rooms are bound; the one at index 1 is Terrace.
        await(() -> shown(screen, R.id.order_floorplanList)
                && ((RecyclerView) screen.findViewById(R.id.order_floorplanList)).getChildCount() == 2);
        RecyclerView rooms = screen.findViewById(R.id.order_floorplanList);
        assertEquals("Terrace", ((TextView) rooms.getChildAt(1).findViewById(R.id.floorplan_name)).getText().toString());
        rooms.getChildAt(1).performClick();
        await(() -> shown(screen, R.id.order_floorplanParent) && screen.findViewById(R.id.order_floorplanParent).getWidth() > 0);
        View plan = screen.findViewById(R.id.order_floorplanParent);
        // Draws the plan off screen so the table colours can be read pixel by pixel, which needs
        // native graphics mode.
        Bitmap drawn = Bitmap.createBitmap(plan.getWidth(), plan.getHeight(), Bitmap.Config.ARGB_8888);
        plan.draw(new Canvas(drawn));
        // A point just inside the taken table 3 must be gray, and one inside the free table 4 must
        // have the free colour.
        assertEquals(Color.GRAY, drawn.getPixel(at(plan, 25, 35)[0], at(plan, 25, 35)[1]));
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), drawn.getPixel(at(plan, 145, 35)[0], at(plan, 145, 35)[1]));

        // Tapping the taken table only shows a toast and leaves the cart without a table.
        tap(plan, 40, 50);
        assertEquals("This table is taken", ShadowToast.getTextOfLatestToast());
        assertFalse(cart().has("table"));
        // Tapping table 4 saves it; the cart row then shows the table's number, 4, and not its id.
        tap(plan, 160, 50);

        await(() -> cart().has("table") && "room2-4".equals(cart().getAsJsonObject("table").get("id").getAsString()));
        await(() -> "4".equals(value(screen, "Table")));
    }

    @Test
    public void aScannedTableCodePicksTheTableWithItsNumber() {
        OrderActivity screen = openDineIn();
        row(screen, "Table").performClick();
        await(() -> shown(screen, R.id.order_floorplanList));
        screen.findViewById(R.id.scan_qr_button).performClick();
        // The scanner is started for a result, so the test answers it with the text a scan would
        // return.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(QrScanner.ACTION_SCAN, scan.getAction());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QrScanner.EXTRA_RESULT, "https://t.example/tables/2"));

        // The scanned text ends in 2, and the table expected is room1-2, table 2 of Hall, the
        // first room.
        await(() -> cart().has("table") && "room1-2".equals(cart().getAsJsonObject("table").get("id").getAsString()));
        await(() -> "2".equals(value(screen, "Table")));
    }

    @Test
    public void promoCodesAreAddedTheServerRefusesAnUnknownOneAndOneIsRemoved() {
        OrderActivity screen = openCart();
        row(screen, "Promo codes").performClick();
        // Typed in lower case; the saved cart is expected to hold it as GIFTS.
        enterCode(screen, "gifts");
        await(() -> "[\"GIFTS\"]".equals(cart().get("promoCodes").toString()) && "GIFTS".equals(value(screen, "Promo codes")));

        // Lets the save's answer arrive first, so it cannot replace the promo editor opened next.
        settle();
        row(screen, "Promo codes").performClick();
        await(() -> shown(screen, R.id.promo_codes_confirm_button));
        // The toolbar's first child opens the code entry again, this time inside the codes list.
        editButton(screen).performClick();
        enterCode(screen, "SPRING");
        await(() -> codesListed(screen) == 2);
        editButton(screen).performClick();
        enterCode(screen, "WRONG");
        // WRONG is listed like the others, three rows; only the saved cart after confirming leaves
        // it out.
        await(() -> codesListed(screen) == 3);
        screen.findViewById(R.id.promo_codes_confirm_button).performClick();
        await(() -> "[\"GIFTS\",\"SPRING\"]".equals(cart().get("promoCodes").toString())
                && "GIFTS, SPRING".equals(value(screen, "Promo codes")));

        settle();
        row(screen, "Promo codes").performClick();
        await(() -> codesListed(screen) == 2);
        ((RecyclerView) screen.findViewById(R.id.promo_codes_recycler_view)).getChildAt(0).performLongClick();
        // The long-click opens a sheet of actions; its first item is expected to remove the code
        // in row 0, GIFTS.
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        sheet.getListView().performItemClick(null, 0, 0);
        await(() -> codesListed(screen) == 1);
        screen.findViewById(R.id.promo_codes_confirm_button).performClick();
        await(() -> "[\"SPRING\"]".equals(cart().get("promoCodes").toString()) && "SPRING".equals(value(screen, "Promo codes")));
    }

    @Test
    public void twoGiftsOfThePromoAreChosenAndAccepted() {
        OrderActivity screen = openCartWithGifts();
        // Four rows: the GIFTS header, then Cookie, Brownie and Muffin.
        RecyclerView gifts = openGifts(screen, 4);
        assertEquals("Two treats", ((TextView) gifts.getChildAt(0).findViewById(R.id.promo_name_text_view)).getText().toString());
        // Nothing picked yet, so accepting is disabled.
        assertFalse(screen.findViewById(R.id.accept_free_choose_button).isEnabled());

        // Rows 1 and 2 are Cookie and Brownie; each add opens the item's dialog, confirmed here.
        for (int row = 1; row <= 2; row++) {
            gifts.getChildAt(row).findViewById(R.id.commonModifierAdd).performClick();
            itemDialog(DialogInterface.BUTTON_POSITIVE);
        }
        // Row 2, Brownie, now counts one pick.
        assertEquals("1", ((TextView) gifts.getChildAt(2).findViewById(R.id.modifiersCount)).getText().toString());
        screen.findViewById(R.id.accept_free_choose_button).performClick();

        // Entries keep pick order, so g1 comes first; each entry names the promo it came from, p1.
        await(() -> cart().has("freeGifts") && cart().getAsJsonArray("freeGifts").size() == 2);
        assertEquals("g1", cart().getAsJsonArray("freeGifts").get(0).getAsJsonObject().get("itemId").getAsString());
        assertEquals("p1", cart().getAsJsonArray("freeGifts").get(1).getAsJsonObject().get("promoId").getAsString());
        // The cart's Gifts row shows how many gifts were taken, 2.
        await(() -> "2".equals(value(screen, "Gifts")));
    }

    @Test
    public void eachPromoKeepsItsOwnLimitAndAGiftRemovedAfterACancelledDialogStaysOut() {
        // Giving SPRING a Donut adds a second promo block: 4 rows plus its header and Donut make
        // 6.
        server.backend.state.promoCodes.get("SPRING").add("items", JsonParser.parseString("[{\"id\": \"g4\", \"name\": \"Donut\"}]"));
        OrderActivity screen = openCartWithGifts();
        row(screen, "Promo codes").performClick();
        await(() -> shown(screen, R.id.promo_codes_confirm_button));
        editButton(screen).performClick();
        enterCode(screen, "SPRING");
        await(() -> codesListed(screen) == 2);
        screen.findViewById(R.id.promo_codes_confirm_button).performClick();
        await(() -> "GIFTS, SPRING".equals(value(screen, "Promo codes")) && row(screen, "Gifts") != null);
        settle();
        RecyclerView gifts = openGifts(screen, 6);

        // Row 2 is Brownie, under the GIFTS header at row 0.
        gifts.getChildAt(2).findViewById(R.id.commonModifierAdd).performClick();
        itemDialog(DialogInterface.BUTTON_POSITIVE);
        // the Brownie chosen fills none of Spring's one place
        gifts.getChildAt(5).findViewById(R.id.commonModifierAdd).performClick();
        // Donut, row 5, is added but its dialog cancelled, then removed; the accepted gifts must
        // be Brownie alone.
        itemDialog(DialogInterface.BUTTON_NEGATIVE);
        gifts.getChildAt(5).findViewById(R.id.commonModifierRemove).performClick();
        screen.findViewById(R.id.accept_free_choose_button).performClick();

        await(() -> cart().has("freeGifts") && cart().getAsJsonArray("freeGifts").size() > 0);
        // Exactly one entry, g2, once the await has seen any.
        assertEquals(1, cart().getAsJsonArray("freeGifts").size());
        assertEquals("g2", cart().getAsJsonArray("freeGifts").get(0).getAsJsonObject().get("itemId").getAsString());
    }

    @Test
    public void aGiftPickedTwiceAndRemovedOnceStaysOnce() {
        OrderActivity screen = openCartWithGifts();
        // Row 3 is Muffin, the GIFTS item without a cap of its own, so the promo's limit of two
        // allows both picks.
        View muffin = openGifts(screen, 4).getChildAt(3);
        // each pick in the item's dialog is a cart entry of its own
        for (int pick = 0; pick < 2; pick++) {
            muffin.findViewById(R.id.commonModifierAdd).performClick();
            itemDialog(DialogInterface.BUTTON_POSITIVE);
        }
        // One remove undoes one of the two picks.
        muffin.findViewById(R.id.commonModifierRemove).performClick();
        screen.findViewById(R.id.accept_free_choose_button).performClick();

        await(() -> cart().getAsJsonArray("freeGifts").size() > 0);
        assertEquals(1, cart().getAsJsonArray("freeGifts").size());
        // The remaining entry has quantity 1.
        assertEquals(1, cart().getAsJsonArray("freeGifts").get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void leavingTheGiftsWhileTheyLoadLeavesTheCartWorking() {
        OrderActivity screen = openCartWithGifts();
        CountDownLatch left = new CountDownLatch(1);
        // The free-items request blocks on the latch, so the load is still under way when the
        // screen is left; it then answers with no items.
        server.backend.on("GET", "Orders/GetFreeItems", request -> {
            left.await();
            return Backend.data(new ArrayList<>());
        });
        List<Throwable> crashes = new ArrayList<>();
        // Errors left uncaught on the test thread are collected in crashes instead of failing
        // elsewhere.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crashes.add(error));

        row(screen, "Gifts").performClick();
        // Runs the click's posted work so the gifts screen is up while its load waits.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.accept_free_choose_button) != null);
        // Leaves before the answer; releasing the latch afterwards sends the answer to a screen
        // already gone.
        screen.onBackPressed();
        left.countDown();
        settle();
        // Puts the thread back to having no handler of its own before asserting.
        Thread.currentThread().setUncaughtExceptionHandler(null);

        assertEquals(new ArrayList<>(), crashes);
        // The gifts screen stays closed after the late answer.
        assertTrue(screen.findViewById(R.id.accept_free_choose_button) == null);
    }

    /** The cart with one Margherita and the code GIFTS taken. */
    private OrderActivity openCartWithGifts() {
        OrderActivity screen = openCart();
        row(screen, "Promo codes").performClick();
        enterCode(screen, "GIFTS");
        // Waiting for the Gifts row shows the code was saved to the cart.
        await(() -> row(screen, "Gifts") != null);
        settle();
        return screen;
    }

    /** The gifts screen opened from the cart, once its rows (promo headers and their items) show. */
    private static RecyclerView openGifts(OrderActivity screen, int rows) {
        row(screen, "Gifts").performClick();
        // Waits for the exact row count, since the list fills only after its load answers.
        await(() -> shown(screen, R.id.free_items_recycler_view)
                && ((RecyclerView) screen.findViewById(R.id.free_items_recycler_view)).getChildCount() == rows);
        return screen.findViewById(R.id.free_items_recycler_view);
    }

    /** Presses the button of the gift's item dialog once it shows. */
    private static void itemDialog(int button) {
        // The dialog may open from a posted step, so it is awaited first; idling after the press
        // runs what the press posted.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterCode(OrderActivity screen, String code) {
        // The code entry may still be opening.
        await(() -> shown(screen, R.id.promoCode_value));
        ((EditText) screen.findViewById(R.id.promoCode_value)).setText(code);
        // Done submits the text; callers await its effect.
        screen.findViewById(R.id.promoCode_done).performClick();
    }

    private static View editButton(OrderActivity screen) {
        // Found by position only: the first view inside the toolbar area.
        return ((ViewGroup) screen.findViewById(R.id.toolbarArea)).getChildAt(0);
    }

    private static int codesListed(OrderActivity screen) {
        RecyclerView list = screen.findViewById(R.id.promo_codes_recycler_view);
        // -1 when the list is missing or hidden, so the editor not being up is never mistaken for
        // an empty list with 0 rows.
        return list != null && list.isShown() ? list.getChildCount() : -1;
    }

    /** The view's point where the floor plan's point (x, y) of a 200 x 100 room is drawn: scaled to fit, centred. */
    private static int[] at(View plan, float x, float y) {
        // 4 dp of margin on each side; at density 1 on a 400 by 300 view this is 4 px.
        float margin = 4 * plan.getResources().getDisplayMetrics().density;
        // The tighter fit wins so the whole room shows: (400 - 8) / 200 = 1.96 and (300 - 8) / 100
        // = 2.92 give 1.96.
        float scale = Math.min((plan.getWidth() - 2 * margin) / 200, (plan.getHeight() - 2 * margin) / 100);
        // Centres the scaled 392 by 196 room, so plan point (25, 35) becomes (4 + 49, 52 + 68.6),
        // truncated to (53, 120).
        return new int[]{(int) ((plan.getWidth() - 200 * scale) / 2 + x * scale), (int) ((plan.getHeight() - 100 * scale) / 2 + y * scale)};
    }

    private static void tap(View plan, float x, float y) {
        int[] point = at(plan, x, y);
        // A down and an up at the same point, both at time 0, make one tap.
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    private JsonObject cart() {
        // Null until the first item is added to this store's cart.
        return account.carts.get(storeId);
    }

    /** The cart with one Margherita, opened from the store's menu (GalleryHelper.openStoreMenu). */
    private OrderActivity openCart() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Only records the started intent on main; the OrderActivity is built from that intent
        // below.
        GalleryHelper.openStoreMenu(main, storeId);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> screen.findViewById(R.id.menu_list) != null && ((ListView) screen.findViewById(R.id.menu_list)).getAdapter() != null);
        ((ListView) screen.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        await(() -> cart() != null && cart().getAsJsonArray("orderItems").size() == 1);
        // The same activity switches from menu to cart.
        screen.findViewById(R.id.menu_cartButton).performClick();
        await(() -> row(screen, "1 × Margherita") != null);
        return screen;
    }

    /** The cart made a dine-in order, once the server took that in. */
    private OrderActivity openDineIn() {
        OrderActivity screen = openCart();
        row(screen, "Order type").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        await(() -> "DINE_IN".equals(cart().get("orderType").getAsString()) && row(screen, "Table") != null);
        // Lets the save finish before the caller opens the Table row.
        settle();
        return screen;
    }

    /** Waits for the server's answers (a save's answer brings the cart back over the editor shown). */
    private static void settle() {
        // Polls OkHttp's dispatcher until no call is running, then drains the main looper so their
        // callbacks have run.
        await(() -> Application.getComponent().getNetworkClient().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

}

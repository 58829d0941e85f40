/*
 * Drives the cart flow under Robolectric: each test signs in through BackendRule, adds a store
 * with two menu items, opens its menu from MainActivity and then the cart inside the same
 * OrderActivity. Actions are clicks on rows, chooser sheets and dialogs; results are read both
 * from the screen's texts and from the backend's per-account state, with carts keyed by store id,
 * placed orders, profile, cards and codes. The local await polls a condition while idling the main
 * looper and also waits until the app's HTTP client has no running calls, so a check never reads a
 * cart halfway through a save.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.Screens.row;
import static com.mirotra.customer.Screens.shown;
import static com.mirotra.customer.Screens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirotra.customer.Screens;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The cart as the customer fills it from a store's menu and checks it out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h720dp")
public class CartTest {
    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * The signed-in account whose carts, orders, profile and cards the tests read and change
     * directly.
     */
    private Backend.Account account;
    /**
     * account.carts is keyed by this id, which cart() and lines() rely on.
     */
    private String storeId;

    @Before
    public void setUp() {
        account = server.signIn("ann@example.com");
        // addStore takes the name and currency, then id, name and price per item; openCart shows
        // that menu position 0 is Margherita, so position 1 is Tea.
        storeId = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50", "m2", "Tea", "2.00")
                .get("id").getAsString();
    }

    @Test
    public void itemsPickedOnTheMenuGoIntoTheCartAndAnEditedItemKeepsItsLine() {
        OrderActivity screen = openMenu();
        // Picking the same item twice raises its line's quantity instead of adding a second line.
        pick(screen, 0);
        await(() -> lines().size() == 1);
        pick(screen, 0);
        await(() -> line(0).get("quantity").getAsInt() == 2);
        pick(screen, 1);
        await(() -> lines().size() == 2);
        screen.findViewById(R.id.menu_cartButton).performClick();
        await(() -> texts(screen).contains("2 × Margherita"));
        assertTrue(texts(screen).contains("1 × Tea"));
        // The total is 2 × 7.50 + 1 × 2.00 = 17.00, which the cart shows as €17.
        await(() -> texts(screen).contains("€17"));

        // A long click on a line opens the item's modifiers sheet; add raises the count by one and
        // done saves it back onto the same line, so the cart keeps two lines with Margherita at 3.
        row(screen, "2 × Margherita").performLongClick();
        await(() -> shown(screen, R.id.modifiers_done));
        screen.findViewById(R.id.modifiers_add).performClick();
        screen.findViewById(R.id.modifiers_done).performClick();

        await(() -> line(0).get("quantity").getAsInt() == 3);
        assertEquals(2, lines().size());
        await(() -> texts(screen).contains("3 × Margherita"));
    }

    @Test
    public void theOrderTimeIsADateAndTimePickedOrAsSoonAsPossible() {
        OrderActivity screen = openCart();
        row(screen, "Time").performClick();
        // Option 4 of the time chooser opens the sheet for picking a date and a time.
        option(screen, 4);
        Calendar now = Calendar.getInstance();
        // The sheet starts at the as-soon-as-possible time; it is computed before and again after
        // reading the sheet, so a five-minute boundary passing in between still matches one of
        // them.
        String asap = asapText(now);
        BottomSheetDialogFragment sheet = sheet(screen, "EditOrderTimeBottomSheet");
        String shown = ((TextView) sheet.getDialog().findViewById(R.id.order_time)).getText().toString();
        assertTrue(shown, shown.equals(asap) || shown.equals(asapText(Calendar.getInstance())));

        Calendar wanted = tomorrowAtHalfPastTwelve(sheet);

        // The chosen time is saved in the cart as a date, parsed back with the app's Gson so day,
        // hour and minute can be compared.
        await(() -> cart().has("date"));
        Calendar saved = Calendar.getInstance();
        saved.setTime(JsonUtils.getGson().fromJson(cart().get("date"), Date.class));
        assertEquals(wanted.get(Calendar.DAY_OF_MONTH), saved.get(Calendar.DAY_OF_MONTH));
        assertEquals(12, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, saved.get(Calendar.MINUTE));
        await(() -> DisplayFormatter.formatDateTimeShort(saved.getTime()).equals(value(screen, "Time")));

        row(screen, "Time").performClick();
        // Option 0 of the same chooser switches back to as soon as possible.
        option(screen, 0);
        await(() -> "As soon as possible".equals(value(screen, "Time")));
    }

    @Test
    public void notesForTheOrderAndForAnItemAndTheLoyaltyCardGoWithTheOrder() {
        OrderActivity screen = openCart();
        // The Notes row opens a note editor, and done writes the text back onto the row.
        row(screen, "Notes").performClick();
        await(() -> shown(screen, R.id.user_notes));
        ((EditText) screen.findViewById(R.id.user_notes)).setText("Ring twice");
        screen.findViewById(R.id.note_edit_done).performClick();
        await(() -> "Ring twice".equals(value(screen, "Notes")));

        // A plain click on a cart line opens the note editor for that item; the note then shows
        // under the line after a newline.
        row(screen, "1 × Margherita").performClick();
        await(() -> shown(screen, R.id.user_notes));
        ((EditText) screen.findViewById(R.id.user_notes)).setText("Extra cheese");
        screen.findViewById(R.id.note_edit_done).performClick();
        await(() -> texts(screen).contains("1 × Margherita\nExtra cheese"));

        // The loyalty card's number and keep-points choice go into the Notes row as a line ahead
        // of the order note.
        row(screen, "Loyalty card").performClick();
        await(() -> shown(screen, R.id.have_card));
        screen.findViewById(R.id.have_card).performClick();
        ((EditText) screen.findViewById(R.id.card_number)).setText("4401");
        screen.findViewById(R.id.keep_points).performClick();
        screen.findViewById(R.id.edit_done).performClick();
        await(() -> "Loyalty card: 4401 keep points\nRing twice".equals(value(screen, "Notes")));

        placeOrder(screen);
        // The stored order keeps the combined order note, while the item note goes onto its order
        // item.
        JsonObject placed = account.orders.get(0);
        assertEquals("Loyalty card: 4401 keep points\nRing twice", placed.get("notes").getAsString());
        assertEquals("Extra cheese", placed.getAsJsonArray("orderItems").get(0).getAsJsonObject().get("note").getAsString());
    }

    @Test
    public void aDineInOrderTakesThePartySize() {
        OrderActivity screen = openCart();
        // Position 2 of the order type list is dine in, and only then does a Guests row appear.
        orderType(screen, 2);
        await(() -> "DINE_IN".equals(cart().get("orderType").getAsString()) && row(screen, "Guests") != null);
        row(screen, "Guests").performClick();
        await(() -> shown(screen, R.id.order_partySize));
        ((EditText) screen.findViewById(R.id.order_partySize)).setText("4 guests");
        screen.findViewById(R.id.order_done).performClick();

        await(() -> "4".equals(value(screen, "Guests")));
        placeOrder(screen);
        assertEquals(4, account.orders.get(0).get("partySize").getAsInt());
    }

    @Test
    public void aDeliveryGoesOnlyToAnAddressInsideTheStoresZone() {
        // One delivery zone: a circle of radius 3000 around its point; address a1 lies far from
        // that point and a2 close to it.
        server.backend.state.stores.get(storeId).add("deliveryZones",
                JsonParser.parseString("[{\"latitude\": 55.75, \"longitude\": 37.61, \"radius\": 3000}]"));
        account.profile.add("addresses", JsonParser.parseString("[{\"id\": \"a1\", \"title\": \"Dacha\", \"latitude\": 59.9,"
                + " \"longitude\": 30.3}, {\"id\": \"a2\", \"title\": \"Home\", \"latitude\": 55.76, \"longitude\": 37.62}]"));
        OrderActivity screen = openCart();
        // Position 1 of the order type list is delivery.
        orderType(screen, 1);
        await(() -> "DELIVERY".equals(cart().get("orderType").getAsString()) && row(screen, "Delivery address") != null);

        row(screen, "Delivery address").performClick();
        // Choosing the out-of-zone address is refused with a toast and the chooser stays open, so
        // the next option can still be tapped on it.
        option(screen, 0);
        assertEquals("The store does not deliver to this address", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet(screen, "ChooserBottomSheetDialog").getDialog().isShowing());
        option(screen, 1);

        await(() -> cart().has("address") && "a2".equals(cart().getAsJsonObject("address").get("id").getAsString()));
        await(() -> "Home".equals(value(screen, "Delivery address")));
    }

    @Test
    public void anAddressAddedFromTheDeliveryListIsChosenForTheOrder() {
        OrderActivity screen = openCart();
        orderType(screen, 1);
        await(() -> row(screen, "Delivery address") != null);
        row(screen, "Delivery address").performClick();
        option(screen, 0); // "Add address", after the saved addresses (none)

        // The add-address screen is started for a result; it is built from that request's intent
        // and its result is later handed back to the cart screen.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, request.intent).setup().get();
        // The first toolbar button submits the form.
        View submit = ((ViewGroup) add.findViewById(R.id.toolbar_buttons)).getChildAt(0);
        ((EditText) add.findViewById(R.id.address_edit)).setText("5 Main Street");
        submit.performClick();
        // The first submit with only the address text brings up the title field; the next one,
        // title left empty, finishes the activity.
        await(() -> add.findViewById(R.id.title_edit) != null);
        submit.performClick(); // no title: the row shows the address itself
        await(add::isFinishing);
        // receiveResult delivers the add screen's result intent to OrderActivity as if it had come
        // back from that screen.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        // The new address is saved to the profile first, and its id is what the cart's address
        // must carry.
        JsonObject saved = account.profile.getAsJsonArray("addresses").get(0).getAsJsonObject();
        await(() -> cart().has("address") && saved.get("id").equals(cart().getAsJsonObject("address").get("id")));
        await(() -> "5 Main Street".equals(value(screen, "Delivery address")));
    }

    @Test
    public void aTenantThatLooksStoresUpLetsTheCustomerMoveTheCartToAnotherStore() {
        // Both stores share one tenant flagged for lookup, which lets the Store row list them as
        // alternatives.
        JsonObject lookup = JsonParser.parseString("{\"id\": \"tenant-1\", \"lookup\": true}").getAsJsonObject();
        server.backend.state.stores.get(storeId).add("tenant", lookup);
        String other = server.backend.state.addStore("Pizza Two", "EUR", "m1", "Margherita", "8.00").get("id").getAsString();
        server.backend.state.stores.get(other).add("tenant", lookup);
        // The tenant is loaded before the cart opens, so the Store row already knows about the
        // lookup.
        BackendRule.await(Application.getComponent().getTenantSettings().getTenant());
        OrderActivity screen = openCart();

        row(screen, "Store").performClick();
        await(() -> shown(screen, R.id.store_list) && ((RecyclerView) screen.findViewById(R.id.store_list)).getChildCount() == 2);
        RecyclerView stores = screen.findViewById(R.id.store_list);
        // open all week for the cart's order type
        assertFalse(Screens.texts(stores).toString().contains(screen.getString(R.string.store_closed_now)));
        // The test does not fix the list's order, so the row whose name starts with Pizza Two is
        // found first.
        int position = ((TextView) stores.getChildAt(0).findViewById(R.id.store_name)).getText().toString().startsWith("Pizza Two") ? 0 : 1;
        stores.getChildAt(position).performClick();

        // Moving the cart creates one under the new store id and drops the old one, and the total
        // uses the new price: one Margherita at 8.00 shows as €8.
        await(() -> account.carts.containsKey(other) && !account.carts.containsKey(storeId));
        await(() -> "Pizza Two".equals(value(screen, "Store")) && "€8".equals(value(screen, "Total")));
    }

    @Test
    public void aReceiptEmailIsAskedForWhenTheCustomerHasNoConfirmedContact() {
        OrderActivity screen = openCart();
        // With no confirmed contact on the profile, Pay asks for an e-mail in a dialog instead of
        // placing the order.
        screen.findViewById(R.id.payButton).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.order_email);

        // An incomplete address is rejected: the dialog stays open with an error on the field.
        email.setText("ann@example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(email.getError() != null);

        email.setText("ann@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid address becomes an EMAIL contact on the profile with a code recorded for it, and
        // still no order is placed.
        await(() -> account.codes.containsKey("ann@example.com"));
        JsonObject contact = account.profile.getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals("EMAIL", contact.get("type").getAsString());
        assertEquals("ann@example.com", contact.get("value").getAsString());
        assertTrue(account.orders.isEmpty());
    }

    @Test
    public void placingTheOrderShowsItsNumberAndPrice() {
        OrderActivity screen = openCart();
        // A placed order starts as NEW and empties the cart; the screen turns into the order view
        // titled # plus the order number and shows one Margherita's price.
        placeOrder(screen);

        await(() -> shown(screen, R.id.order_checkoutPrice));
        JsonObject placed = account.orders.get(0);
        assertEquals("NEW", placed.get("status").getAsString());
        assertTrue(account.carts.isEmpty());
        assertEquals("#" + placed.get("number").getAsLong(), screen.getTitle().toString());
        assertEquals("€7.50", ((TextView) screen.findViewById(R.id.order_checkoutPrice)).getText().toString());
        // the store takes no payments: Pay there leads nowhere
        screen.findViewById(R.id.payButton).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cashAtAStoreThatTakesPaymentsPlacesTheOrderAndPayOnTheOrderPlacedScreenLeadsToItsPayment() {
        // takePayments gives the store a payment processor, so the Payment row offers the store's
        // ways to pay.
        server.backend.state.takePayments(server.backend.state.stores.get(storeId), "CARDSTREAM");
        OrderActivity screen = openCart();
        row(screen, "Payment").performClick();
        RecyclerView choices = sheet(screen, "PaymentInstrumentBottomSheet").getDialog().findViewById(R.id.recycler_view);
        // Two choices here; position 1 is cash, which turns the button into Place order and starts
        // no payment screen.
        await(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() == 2);
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selectableRow).performClick();
        await(() -> "Cash".equals(value(screen, "Payment")));
        assertEquals("Place order", ((TextView) screen.findViewById(R.id.payButton)).getText().toString());
        placeOrder(screen);
        await(() -> shown(screen, R.id.order_checkoutPrice));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Only Pay on the order-placed screen opens PaymentActivity, carrying the placed order's
        // id.
        screen.findViewById(R.id.payButton).performClick();

        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(account.orders.get(0).get("id").getAsString(), payment.getStringExtra("order_id"));
    }

    @Test
    public void aScheduledOrderIsReadyFromItsOwnTime() {
        OrderActivity screen = openCart();
        row(screen, "Time").performClick();
        // The same time sheet flow as the time test, picking tomorrow at 12:30.
        option(screen, 4);
        Calendar wanted = tomorrowAtHalfPastTwelve(sheet(screen, "EditOrderTimeBottomSheet"));
        await(() -> cart().has("date"));
        placeOrder(screen);

        await(() -> shown(screen, R.id.approximate_date));
        // The placed order's approximate date shows the chosen day, not the day it was placed.
        assertEquals(DisplayFormatter.formatShortDate(wanted.getTime(), false), ((TextView) screen.findViewById(R.id.approximate_date)).getText().toString());
    }

    @Test
    public void aStoreThatTakesPaymentsAsksHowToPayAndTheCardChosenPaysThePlacedOrder() {
        server.backend.state.takePayments(server.backend.state.stores.get(storeId), "ALPHA_BANK");
        // A saved card of the same processor type as the store's.
        account.cards.add(JsonParser.parseString("{\"reference\": \"11110728\", \"token\": \"t1\", \"name\": \"Ann's card\","
                + " \"maskedNumber\": \"411111******1111\", \"processorType\": \"ALPHA_BANK\"}").getAsJsonObject());
        OrderActivity screen = openCart();
        // A confirmed e-mail is on the profile before Pay is pressed, so no receipt dialog comes
        // up as it does in the receipt test.
        account.profile.add("contacts", JsonParser.parseString("[{\"type\": \"EMAIL\", \"value\": \"ann@example.com\","
                + " \"verified\": true}]"));
        screen.findViewById(R.id.payButton).performClick();
        RecyclerView choices = sheet(screen, "PaymentInstrumentBottomSheet").getDialog().findViewById(R.id.recycler_view);
        // the store's ways to pay, its processor's saved card after the mobile one
        await(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() == 3);
        // Position 1 is the saved card; choosing it puts the card's name on the Payment row.
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selectableRow).performClick();
        await(() -> "Ann's card".equals(value(screen, "Payment")));
        // The second Pay places the order; the PaymentActivity it starts is then built from that
        // intent, and paying with the saved card leaves the order PAID in the backend.
        screen.findViewById(R.id.payButton).performClick();
        await(() -> !account.orders.isEmpty());

        Robolectric.buildActivity(PaymentActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        await(() -> "PAID".equals(account.orders.get(0).get("paymentStatus").getAsString()));
    }

    @Test
    public void itemsTheMenuNoLongerOffersAreTakenOutOfTheCartAtCheckout() {
        OrderActivity screen = openCart();
        // The item is made unavailable in the backend after the cart has loaded, so only checkout
        // can notice.
        server.backend.state.menus.get(storeId).get("m1").addProperty("available", false);

        screen.findViewById(R.id.payButton).performClick();

        // Checkout drops the item, which empties the cart and closes the screen without placing an
        // order.
        await(screen::isFinishing);
        await(() -> lines().size() == 0);
        assertTrue(account.orders.isEmpty());
    }

    @Test
    public void anEmptyCartIsLoadedOnce() {
        OrderActivity screen = openMenu();
        screen.findViewById(R.id.menu_cartButton).performClick();
        await(() -> texts(screen).contains("Total: €0"));
        // The request count is sampled once the empty cart shows and again after more than a
        // second of polling; since await also waits for running calls, an equal count means the
        // empty cart was not fetched again.
        int calls = server.backend.requests.size();
        long second = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > second);
        assertEquals(calls, server.backend.requests.size());
    }

    @Test
    public void tryAgainAfterTheCartFailedToLoadLoadsIt() {
        // at a store that takes payments the cart is fetched from the server: its first answer fails
        server.backend.state.takePayments(server.backend.state.stores.get(storeId), "CARDSTREAM");
        OrderActivity cart = openMenu();
        pick(cart, 0);
        await(() -> lines().size() == 1);
        // A one-element array lets the lambda flip the flag.
        boolean[] failed = {false};
        // Only the first GetOrderDetails call fails; later ones answer with the saved cart, so the
        // first load shows Try again and the retry succeeds.
        server.backend.on("GET", "Orders/GetOrderDetails", request -> {
            if (!failed[0]) {
                failed[0] = true;
                throw new Backend.ApiError(500, Backend.INVALID_REQUEST, "Try later");
            }
            return Backend.reply("order", cart());
        });
        cart.findViewById(R.id.menu_cartButton).performClick();
        await(() -> shown(cart, R.id.try_again_button));
        cart.findViewById(R.id.try_again_button).performClick();
        await(() -> texts(cart).contains("1 × Margherita"));
    }

    @Test
    public void aClosedStoreAnsweredBeforeTheCartIsLoadedShowsTheAnswer() {
        OrderActivity screen = openMenu();
        // A response with one error, parsed with the app's Gson, reaches the presenter's onFailure
        // before the cart loaded, and its message shows on screen.
        api.ApiResponse<?> answer = JsonUtils.getGson().fromJson("{\"errors\": [{\"code\": 3, \"message\": \"The store is closed\"}]}",
                api.ApiResponse.class);

        screen.getPresenter().onFailure(new PosErrorContainer(answer, null));

        await(() -> texts(screen).contains("The store is closed"));
    }

    /** Presses Place order as a customer with a confirmed e-mail; waits for the order at the store. */
    private void placeOrder(OrderActivity screen) {
        // add replaces any contacts member with a single confirmed e-mail, so the receipt dialog
        // never opens and Pay goes straight on.
        account.profile.add("contacts", JsonParser.parseString("[{\"type\": \"EMAIL\", \"value\": \"ann@example.com\","
                + " \"verified\": true}]"));
        screen.findViewById(R.id.payButton).performClick();
        // Waits only until the backend holds the order; callers then await the screen themselves.
        await(() -> !account.orders.isEmpty());
    }

    private JsonObject cart() {
        // Null until the account has a cart at the store.
        return account.carts.get(storeId);
    }

    private JsonObject line(int index) {
        return lines().get(index).getAsJsonObject();
    }

    private JsonArray lines() {
        JsonObject cart = account.carts.get(storeId);
        // No cart counts as zero lines, so size checks work before the first pick.
        return cart != null ? cart.getAsJsonArray("orderItems") : new JsonArray();
    }

    /** The store's menu as the app opens it (GalleryHelper.openStoreMenu), once loaded. */
    private OrderActivity openMenu() {
        // GalleryHelper starts OrderActivity from MainActivity; that started intent is replayed
        // into a new OrderActivity, so it gets the same extras the app passes.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GalleryHelper.openStoreMenu(main, storeId);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Returns only once the menu list has its adapter, so pick can click rows.
        await(() -> screen.findViewById(R.id.menu_list) != null && ((ListView) screen.findViewById(R.id.menu_list)).getAdapter() != null);
        return screen;
    }

    /** The cart with one Margherita, opened from the menu. */
    private OrderActivity openCart() {
        OrderActivity screen = openMenu();
        pick(screen, 0);
        await(() -> lines().size() == 1);
        screen.findViewById(R.id.menu_cartButton).performClick();
        await(() -> texts(screen).contains("1 × Margherita"));
        return screen;
    }

    /** Picks the order type from the Order type row's list (take-out, delivery, dine in). */
    private static void orderType(OrderActivity screen, int position) {
        row(screen, "Order type").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** Taps the option of the chooser sheet shown. */
    private static void option(OrderActivity screen, int position) {
        // Every chooser sheet lists its options in address_list, the time chooser included.
        ListView list = sheet(screen, "ChooserBottomSheetDialog").getDialog().findViewById(R.id.address_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BottomSheetDialogFragment sheet(OrderActivity screen, String tag) {
        // The sheet is added asynchronously after the click, so it is awaited by tag.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (BottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Picks tomorrow 12:30 on the order time sheet. */
    private static Calendar tomorrowAtHalfPastTwelve(BottomSheetDialogFragment sheet) {
        Calendar wanted = Calendar.getInstance();
        // Tomorrow is counted from the current date, so the month or year rolls over when today
        // ends one.
        wanted.add(Calendar.DAY_OF_MONTH, 1);
        sheet.getDialog().findViewById(R.id.order_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Each picker is set directly and confirmed with its positive button; idling after each
        // lets the sheet take the value before the next dialog opens.
        date.updateDate(wanted.get(Calendar.YEAR), wanted.get(Calendar.MONTH), wanted.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getDialog().findViewById(R.id.order_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done saves the date and time to the cart; callers wait for the cart's date.
        sheet.getDialog().findViewById(R.id.order_timeDone).performClick();
        return wanted;
    }

    /** The time "as soon as possible" stands for at now: an hour later, rounded up to five minutes. */
    private static String asapText(Calendar now) {
        Calendar asap = (Calendar) now.clone();
        // At 10:07 this adds 60 + (5 - 2) % 5 = 63 minutes, giving 11:10; at 10:05 it adds 60 + 5
        // % 5 = 60, giving 11:05.
        asap.add(Calendar.MINUTE, 60 + (5 - now.get(Calendar.MINUTE) % 5) % 5);
        return DisplayFormatter.formatTimeOfDay(asap.getTime());
    }

    private static void pick(OrderActivity screen, int position) {
        ListView list = screen.findViewById(R.id.menu_list);
        list.performItemClick(null, position, position);
    }

    private static List<String> texts(OrderActivity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    /** Waits for the condition with no call to the stand-in under way (a save's answer brings the cart back as sent). */
    private static void await(BooleanSupplier condition) {
        // Gives up after ten seconds with an AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        // Both the condition and the count of running calls on the app's HTTP client must settle,
        // so a reply still in flight is never read halfway.
        while (!condition.getAsBoolean() || Application.getComponent().getNetworkClient().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round idles the main looper to deliver posted callbacks, then parks about a
            // millisecond so network threads can move on.
            shadowOf(Looper.getMainLooper()).idle();
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
        }
        // A final idle delivers work posted by the last answer before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks OrderActivity opened for an order that already exists, as other screens open it through
 * GalleryHelper and as a notification intent opens it. setUp adds a store selling Margherita at
 * 7.50 and Tea at 2.00; tests place orders straight into the backend state and change their status
 * there to act as the store. Assertions read both the screen's texts and the stored orders and
 * requests. Answers arrive on OkHttp threads, so tests poll with await, and settle waits for calls
 * to end and drains the main looper. Two tests hold a request on a latch to check that an answer
 * after leaving the screen causes no crash.
 */
package com.mirotra.customer.core.order.activities;

import static com.mirotra.customer.Screens.await;
import static com.mirotra.customer.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.Screens;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.push.PushNotificationHub;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.Backend;
import payloads.OrderStatusPayload;

/** The order screen as the app opens it: a placed order's items, price and status, and what can be done with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderActivityTest {
    /**
     * A new backend for each test; its stored orders and request log are read by the assertions.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    private Backend.Account account;
    private String storeId;

    @Before
    public void setUp() {
        // Signed in so that placed orders belong to this account.
        account = server.signIn("ann@example.com");
        // Two items so a mixed order can be priced.
        storeId = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50", "m2", "Tea", "2.00")
                .get("id").getAsString();
    }

    @Test
    public void openingAPlacedOrderShowsItsItemsPriceAndStatus() {
        // 2 × 7.50 + 1 × 2.00 = 17.00, which the check below looks for as 17.
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m1", 2, "m2", 1);

        OrderActivity screen = open(order);

        List<String> texts = texts(screen);
        // Each item row shows quantity × name.
        assertTrue(texts.toString(), texts.contains("2 × Margherita"));
        assertTrue(texts.toString(), texts.contains("1 × Tea"));
        // A new unpaid order shows its status and payment state together.
        assertTrue(texts.toString(), texts.contains("New, Not paid"));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("17")));
        // Cancel is offered while the order is new; Repeat is not.
        assertTrue(shown(screen, R.id.cancelButton));
        assertFalse(shown(screen, R.id.repeat_order_button));
    }

    @Test
    public void anOrderTheServerDoesNotKnowShowsItsAnswerAndCanBeTriedAgain() {
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m1", 1);
        // With the account's orders emptied, the server answers this id with an error.
        account.orders.clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GalleryHelper.openOrder(main, order.get("id").getAsString(), storeId, null);
        // Built from the intent MainActivity recorded, as open() does.
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> shown(screen, R.id.try_again_button));
        // The server's error text is shown as it came.
        assertTrue(texts(screen).contains("No order " + order.get("id").getAsString()));

        // Putting the order back makes the retry succeed.
        account.orders.add(order);
        screen.findViewById(R.id.try_again_button).performClick();

        // The retry loads the order normally.
        await(() -> texts(screen).contains("1 × Margherita"));
    }

    @Test
    public void cancellingANewUnpaidOrderCancelsItAtTheStore() {
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m1", 1);
        OrderActivity screen = open(order);

        screen.findViewById(R.id.cancelButton).performClick();
        // Cancelling asks first; confirm() presses yes.
        confirm();

        await(() -> texts(screen).contains("Cancelled, Not paid"));
        // The stored order is marked VOID while the screen reads Cancelled.
        assertEquals("VOID", order.get("status").getAsString());
        assertFalse(shown(screen, R.id.cancelButton));
        // Once cancelled, only Repeat is offered.
        assertTrue(shown(screen, R.id.repeat_order_button));
    }

    @Test
    public void cancellingAnOrderTheStoreClosedMeanwhileShowsTheStoresAnswer() {
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m1", 1);
        OrderActivity screen = open(order);
        // Closed at the store after the screen loaded, so the screen still offers Cancel.
        order.addProperty("status", "CLOSED");

        screen.findViewById(R.id.cancelButton).performClick();
        confirm();

        // The refusal appears in a dialog with the server's message.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The order can no longer be cancelled"));
        // The refused cancel leaves the stored status unchanged.
        assertEquals("CLOSED", order.get("status").getAsString());
    }

    @Test
    public void repeatingAClosedOrderPlacesItAgainAndLeavesTheOldOne() {
        JsonObject order = closedOrder();
        OrderActivity screen = open(order);

        // Presses Repeat and returns the intent it started.
        Intent next = repeat(screen);

        // The old order stays at index 0; the new one is appended.
        assertEquals(2, account.orders.size());
        JsonObject repeated = account.orders.get(1);
        assertEquals("NEW", repeated.get("status").getAsString());
        assertEquals("Margherita", repeated.getAsJsonArray("orderItems").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // The next screen opens the new order's id and the old screen finishes.
        assertEquals(repeated.get("id").getAsString(), next.getStringExtra("order_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOrderPlacedAgainOpensOnItsOrderPlacedScreen() {
        // Built from the intent Repeat started, so it opens as a just-placed order.
        OrderActivity placed = Robolectric.buildActivity(OrderActivity.class, repeat(open(closedOrder()))).setup().get();

        JsonObject repeated = account.orders.get(1);
        await(() -> shown(placed, R.id.order_checkoutPrice));
        // Titled # and the number here, unlike the Order # title in the notification case.
        assertEquals("#" + repeated.get("number").getAsLong(), placed.getTitle().toString());
        assertTrue(texts(placed).toString(), texts(placed).contains("Corner Pizza"));
        // Two Margheritas at 7.50 make 15.
        assertTrue(((TextView) placed.findViewById(R.id.order_checkoutPrice)).getText().toString().contains("15"));
    }

    @Test
    public void payOnTheOrderPlacedScreenLeadsToThatOrdersPaymentWhereTheStoreTakesPayments() {
        // Turns on payments for the store, which the test needs for Pay to show.
        server.backend.state.takePayments(server.backend.state.stores.get(storeId), "CARDSTREAM");
        OrderActivity placed = Robolectric.buildActivity(OrderActivity.class, repeat(open(closedOrder()))).setup().get();
        // The pay button shows only after the order has loaded.
        await(() -> shown(placed, R.id.payButton));

        placed.findViewById(R.id.payButton).performClick();

        await(() -> shadowOf(placed).peekNextStartedActivity() != null);
        Intent payment = shadowOf(placed).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // Payment is started for the new order at index 1.
        assertEquals(account.orders.get(1).get("id").getAsString(), payment.getStringExtra("order_id"));
    }

    @Test
    public void aStatusPushReloadsTheOpenOrder() {
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m2", 3);
        // Built as a notification opens it: the store id is null and the order number is passed.
        Intent push = GalleryHelper.getOrderIntent(Robolectric.setupActivity(MainActivity.class), order.get("id").getAsString(),
                null, order.get("number").getAsLong(), true, false, null);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, push).setup().get();
        await(() -> shown(screen, R.id.orderItemsList));
        assertEquals("Order #" + order.get("number").getAsLong(), screen.getTitle().toString());

        // The status changes at the server; the push carries only the order id, so the screen must
        // load again to show it.
        order.addProperty("status", "CLOSED");
        OrderStatusPayload payload = new OrderStatusPayload();
        payload.orderId = order.get("id").getAsString();
        PushNotificationHub.getInstance().notifyOrderStatusChanged(payload);

        // After the reload, Repeat replaces Cancel.
        await(() -> texts(screen).contains("Closed, Not paid"));
        assertTrue(shown(screen, R.id.repeat_order_button));
        assertFalse(shown(screen, R.id.cancelButton));
    }

    @Test
    public void aLoadFailingAndAStatusPushAfterTheScreenIsLeftAreLeftAlone() throws Exception {
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m1", 1);
        CountDownLatch left = new CountDownLatch(1);
        // The details request blocks until the screen is destroyed, then fails with a 500.
        server.backend.on("GET", "Orders/GetOrderDetails", request -> {
            left.await();
            throw new Backend.ApiError(500, Backend.INVALID_REQUEST, "Try later");
        });
        // what a device would end the app for
        List<Throwable> crashes = new ArrayList<>();
        // Kept to be put back in finally; the default handler covers threads other than the
        // test's.
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, GalleryHelper.getOrderIntent(
                    RuntimeEnvironment.getApplication(), order.get("id").getAsString(), storeId, -1, false, false, null)).setup();
            // Waits until the request has reached the server, so it is in flight when the screen
            // goes.
            await(() -> server.backend.requests.stream().anyMatch(request -> request.path.endsWith("GetOrderDetails")));
            // Runs the full teardown before the failing answer is released.
            screen.pause().stop().destroy();
            left.countDown();
            settle();
            // Requests so far; the push after destroy must add none.
            int calls = server.backend.requests.size();
            OrderStatusPayload payload = new OrderStatusPayload();
            payload.orderId = order.get("id").getAsString();
            PushNotificationHub.getInstance().notifyOrderStatusChanged(payload);
            settle();

            // No new request and no crash.
            assertEquals(calls, server.backend.requests.size());
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // Releases the blocked request even if an assertion above failed, so its thread is not
            // left waiting.
            left.countDown();
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
    }

    private JsonObject closedOrder() {
        // Two Margheritas, closed and paid, so Repeat is offered.
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m1", 2);
        order.addProperty("status", "CLOSED");
        order.addProperty("paymentStatus", "PAID");
        return order;
    }

    /** The order's screen as the app opens it from another screen (GalleryHelper.openOrder), once loaded. */
    private OrderActivity open(JsonObject order) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Only records the intent on main; the screen is built from it below.
        GalleryHelper.openOrder(main, order.get("id").getAsString(), storeId, null);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The items list shows once the details have loaded.
        await(() -> shown(screen, R.id.orderItemsList));
        return screen;
    }

    /** Presses Repeat; the intent of the screen it opens. */
    private Intent repeat(OrderActivity screen) {
        screen.findViewById(R.id.repeat_order_button).performClick();
        // Repeat may call the server first, so the started activity is awaited.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits until no call to the stand-in is under way and the main looper has taken its answers. */
    private static void settle() {
        // Polls OkHttp's running calls until none is left, then drains the main looper.
        await(() -> Application.getComponent().getNetworkClient().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Lets the confirmation dialog show before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<String> texts(OrderActivity screen) {
        // Texts under the activity's own window only, so a dialog's texts are read from its own
        // window, as above.
        return Screens.texts(screen.getWindow().getDecorView());
    }

}

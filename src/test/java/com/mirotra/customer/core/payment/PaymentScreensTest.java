/*
 * Exercises two payment paths in Robolectric against BackendRule's backend. The first is the card
 * chooser sheet opened from an order's screen. The second is the payment screen a store push
 * opens, where a tip is chosen, a saved card pays and a success screen follows. setUp gives every
 * test a store selling one item at 7.50 that takes card payments, plus one saved card with the
 * same processor type as the store. Rows are read through row(), which waits for the RecyclerView
 * to bind a position, and amounts are read back from the backend's payments at two decimals.
 */
package com.mirotra.customer.core.payment;

import static com.mirotra.customer.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Choosing a card on an order's screen, and paying an order from the store's push: tip, card, success. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentScreensTest {
    @Rule
    public final BackendRule server = new BackendRule();

    private Backend.Account account;
    private JsonObject store;

    @Before
    public void setUp() {
        account = server.signIn("ann@example.com");
        store = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50");
        server.backend.state.takePayments(store, "ALPHA_BANK");
        // The saved card's processorType matches the store's, which is what puts it in the
        // chooser.
        account.cards.add(JsonParser.parseString("{\"reference\": \"11110728\", \"token\": \"t1\", \"name\": \"Ann's card\","
                + " \"maskedNumber\": \"411111******1111\", \"processorType\": \"ALPHA_BANK\"}").getAsJsonObject());
    }

    @Test
    public void theChooserOnAnOrderListsTheStoresCardsAndHandsThePickAndTheLongPressToThePresenter() {
        OrderActivity screen = openOrder();

        ((OrderHolderFragment) screen.getFragment()).showPaymentInstruments();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is a bottom sheet found by its fragment tag, and row 0 is the saved card.
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PaymentInstrumentBottomSheet");
        View card = row(sheet.getDialog().findViewById(R.id.recycler_view), 0);
        assertEquals("Ann's card", ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.findViewById(R.id.selectableRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a card must close the sheet, whether its dialog is gone or only hidden.
        assertTrue(sheet.getDialog() == null || !sheet.getDialog().isShowing());

        // a placed order's presenter keeps its cards: a long press there answers that it can't be done
        ((OrderHolderFragment) screen.getFragment()).showPaymentInstruments();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PaymentInstrumentBottomSheet");
        row(again.getDialog().findViewById(R.id.recycler_view), 0).findViewById(R.id.selectableRow).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is the generic error toast, and the account still holds its one card.
        assertEquals(screen.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        assertEquals(1, account.cards.size());
    }

    @Test
    public void theChooserClosedBeforeItsCardsFailToLoadLeavesTheOrderOpen() {
        OrderActivity screen = openOrder();
        CountDownLatch closed = new CountDownLatch(1);
        // The cards request blocks until the sheet has been dismissed, then fails.
        server.backend.on("GET", "Payments/GetCards", request -> {
            closed.await(10, TimeUnit.SECONDS);
            throw new IOException("The gateway is down");
        });
        ((OrderHolderFragment) screen.getFragment()).showPaymentInstruments();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PaymentInstrumentBottomSheet")).dismiss();
        // executePendingTransactions completes the dismissal before the failure is released.
        screen.getSupportFragmentManager().executePendingTransactions();
        closed.countDown();

        // Waits for the failing call to end, then idles so its error callback runs against the
        // closed sheet; the order screen must stay open.
        await(() -> Application.getComponent().getNetworkClient().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPushedPaymentTakesTheTipChosenAndShowsTheApproximateTimeThenTheHistory() {
        // The store offers tips of 10% and 15% of the order total.
        server.backend.state.offerTips(store, 10, 15);
        JsonObject order = server.backend.state.placeOrder(account, store.get("id").getAsString(), "m1", 1);
        MobilePaymentActivity screen = openFromPush(order);

        RecyclerView tips = screen.findViewById(R.id.payment_tipsValues);
        assertEquals("10%", text(row(tips, 0), R.id.payment_tipsPercentValue));
        // 15% of 7.50 is 1.125: the tip shown is the tip paid
        assertEquals(DisplayFormatter.formatCurrency(new BigDecimal("1.12"), Currency.EUR, true), text(row(tips, 1), R.id.payment_tipsAmount));
        // Row 1 is the 15% tip.
        row(tips, 1).performClick();
        screen.findViewById(R.id.payment_tipsOk).performClick();

        payWithSavedCard(screen);
        // 7.50 plus the 1.12 tip gives 8.62.
        assertEquals("8.62", paymentAmount(order));
        await(() -> screen.findViewById(R.id.approximate_time) != null && screen.findViewById(R.id.approximate_time).isShown());
        // The expected time is formatted from the approximateDate the backend now holds on the
        // order.
        Date paidAt = Date.from(Instant.parse(order.get("approximateDate").getAsString()));
        assertEquals(DisplayFormatter.formatOpeningSpan(paidAt, 5), ((TextView) screen.findViewById(R.id.approximate_time)).getText().toString());
        assertEquals(DisplayFormatter.formatCurrency(new BigDecimal("8.62"), Currency.EUR, true), text(screen.findViewById(R.id.content_ui), R.id.price));
        // The title is # followed by the order number.
        assertEquals("#" + order.get("number").getAsInt(), screen.getTitle().toString());

        // The success button leads to the main screen with the history drawer item requested.
        screen.findViewById(R.id.button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MenuModel.HISTORY.navDrawerId, next.getIntExtra(CommonConstants.EXTRA_SHOW_PROFILE, -1));
    }

    @Test
    public void withTheOrderNotLoadedOkStillLeadsToTheCardsAndTheOrderIsPaidWithoutATip() {
        server.backend.state.offerTips(store, 10);
        JsonObject order = server.backend.state.placeOrder(account, store.get("id").getAsString(), "m1", 2);
        // Removed from the account so the screen cannot load the order, which leaves the tips list
        // without an adapter.
        account.orders.remove(order);
        MobilePaymentActivity screen = openFromPush(order);
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.payment_tipsValues)).getAdapter());
        // Restored before OK so that the payment itself can go through.
        account.orders.add(order);

        screen.findViewById(R.id.payment_tipsOk).performClick();

        payWithSavedCard(screen);
        // Two items at 7.50 with no tip give 15.00.
        assertEquals("15.00", paymentAmount(order));
    }

    /** The order's screen as the app opens it, for an order of one item at the store. */
    private OrderActivity openOrder() {
        JsonObject order = server.backend.state.placeOrder(account, store.get("id").getAsString(), "m1", 1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GalleryHelper.openOrder(main, order.get("id").getAsString(), order.get("storeId").getAsString(), null);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Returns once the order items list view exists.
        await(() -> screen.findViewById(R.id.orderItemsList) != null);
        return screen;
    }

    /** The screen as the store's push opens it. */
    private static MobilePaymentActivity openFromPush(JsonObject order) {
        // Built like the push: the order id and number as string extras and NEW_TASK, with a
        // MainActivity as the context.
        Intent push = new Intent(Robolectric.setupActivity(MainActivity.class), MobilePaymentActivity.class)
                .putExtra("order_id", order.get("id").getAsString())
                .putExtra("order_number", order.get("number").getAsString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MobilePaymentActivity screen = Robolectric.buildActivity(MobilePaymentActivity.class, push).setup().get();
        // Idling runs the work the screen posted while it was being set up.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The saved card (after the new card) pays at once; the success screen follows. */
    private static void payWithSavedCard(MobilePaymentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the new-card entry, so row 1 is the saved card, and clicking it pays at once.
        row(screen.findViewById(R.id.payment_instrumentList), 1).performClick();
        // The success screen's button appearing marks the payment as done.
        await(() -> screen.findViewById(R.id.button) != null);
        assertFalse(screen.isFinishing());
    }

    private String paymentAmount(JsonObject order) {
        assertEquals("PAID", order.get("paymentStatus").getAsString());
        // setScale(2) without a rounding mode throws when more than two decimals are needed, so an
        // unrounded amount such as 1.125 would fail here rather than be rounded.
        return new BigDecimal(server.backend.state.payments.get(order.get("paymentId").getAsString())
                .get("amount").getAsString()).setScale(2).toPlainString();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds rows after layout, so the holder is awaited before it is used.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}

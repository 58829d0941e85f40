/*
 * Drives paying a placed order from start to finish. Each test has the backend add a store that
 * takes payments through a given processor type and place an order. It then opens that order's
 * screen the way the main screen does, presses Pay, and builds the payment activity from the
 * intent that the press recorded. The helpers pick a row in the instrument list, and then either
 * fill the in-app card form or play the customer on the gateway's web page over HTTP. Assertions
 * read the order and account objects the backend keeps, whose paymentStatus and cards change as
 * the app pays. Idling the main looper in count, choose and confirm lets posted UI work run before
 * anything is read.
 */
package com.mirotra.customer.core.payment;

import static com.mirotra.customer.Screens.await;
import static com.mirotra.customer.Screens.shown;
import static com.mirotra.customer.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.payment.processors.DisabledPaymentProcessor;
import com.mirotra.customer.core.payment.processors.PayOnlineProcessor;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** Paying a placed order from its screen's Pay button, through each kind of processor, with the stand-in's gateways. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {
    /**
     * Card number used on every successful path. The assertions expect it masked as
     * 411111******1111, which keeps its first six and last four digits.
     */
    private static final String CARD = "4111111111111111";

    /**
     * Runs the backend for each test. The stores, orders and accounts it holds are what later
     * assertions inspect.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * The signed-in account. Its cards list shows what the server saved, so tests can tell
     * server-kept cards from cards kept only on the device.
     */
    private Backend.Account account;

    @Before
    public void setUp() {
        // Signed in before every test, so placing orders and card calls all run as this account.
        account = server.signIn("ann@example.com");
    }

    @Test
    public void aNewCardOnTheGatewaysPagePaysTheOrderAndIsKept() throws Exception {
        JsonObject order = order("CARDSTREAM");
        PaymentActivity screen = openPayment(order);

        // Row 0 is always the new-card entry. openPayment already waited for at least one row, and
        // the saved cards follow it.
        choose(screen, 0);
        onGatewayPage(screen, CARD);

        OrderActivity paid = paidAndShown(screen, order);
        await(() -> texts(paid.getWindow().getDecorView()).contains("New, PAID"));
        assertFalse(shown(paid, R.id.payButton));
        // kept on this device (the processor lists no cards at the server): the next order offers it
        PaymentActivity next = openPayment(again(order));
        assertEquals("411111******1111", ((TextView) row(next, 1).findViewById(R.id.details)).getText().toString());
    }

    @Test
    public void theGatewayReturnsTheCardInItsReturnAddressAndTheCardChosenForTheNextOrderPaysAtOnce() throws Exception {
        JsonObject order = order("PAY_ONLINE");
        PaymentActivity screen = openPayment(order);
        choose(screen, 0);
        onGatewayPage(screen, CARD);
        paidAndShown(screen, order);

        // The gateway's return address carried the card, so the processor itself now returns it
        // for this store's key, without any server list.
        PaymentInstrument kept = new PayOnlineProcessor().getStoredInstruments(order.getAsJsonObject("store").get("key").getAsString()).get(0);
        assertEquals("411111******1111", kept.maskedPan);
        JsonObject second = again(order);
        // Starting the payment screen with the instrument already in its intent skips both the
        // list and the gateway page. Polling the order until it reads PAID shows that the kept
        // card alone paid it.
        Robolectric.buildActivity(PaymentActivity.class, GalleryHelper.createPaymentIntent(Robolectric.setupActivity(MainActivity.class),
                second.get("id").getAsString(), kept)).setup();

        await(() -> "PAID".equals(second.get("paymentStatus").getAsString()));
    }

    @Test
    public void theBundledCheckoutPagePostsItsFieldsToTheGateway() throws Exception {
        JsonObject order = order("GEIDEA");
        PaymentActivity screen = openPayment(order);
        choose(screen, 0);

        await(() -> screen.findViewById(R.id.payment_webView).isShown());
        // The bundled page is loaded from the assets with the payment fields in its query. The
        // query starts with "?&", and onGatewayPage has to undo that.
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.payment_webView)).getLastLoadedUrl()
                .startsWith("file:///android_asset/geidea_payment.html?&merchantKey="));
        // The asset page posts its fields to the callbackUrl it is given, which is what
        // onGatewayPage reproduces.
        assertTrue(new String(screen.getAssets().open("geidea_payment.html").readAllBytes()).contains("callbackUrl"));
        onGatewayPage(screen, CARD);

        paidAndShown(screen, order);
    }

    @Test
    public void theBundledCheckoutPagesGetTheRequestsFieldsAsSent() {
        // Both bundled-page types must receive the order label unchanged, "Order #" followed by
        // the order number. One type carries it as its own query parameter "custom", the other
        // inside the JSON in the "params" parameter.
        for (String type : new String[] {"GEIDEA", "MASTER_CARD"}) {
            JsonObject order = order(type);
            PaymentActivity screen = openPayment(order);
            choose(screen, 0);

            await(() -> screen.findViewById(R.id.payment_webView).isShown());
            Uri page = Uri.parse(shadowOf((WebView) screen.findViewById(R.id.payment_webView)).getLastLoadedUrl());
            String custom = type.equals("GEIDEA") ? page.getQueryParameter("custom")
                    : JsonParser.parseString(page.getQueryParameter("params")).getAsJsonObject().get("custom").getAsString();
            // The type is the failure message, so a mismatch names the processor type that changed
            // it.
            assertEquals(type, "Order #" + order.get("number").getAsInt(), custom);
        }
    }

    @Test
    public void aDeclinedCardLeavesTheOrderUnpaidAndTellsWhy() throws Exception {
        JsonObject order = order("CARDSTREAM");
        PaymentActivity screen = openPayment(order);
        choose(screen, 0);

        // A card number the backend declines.
        onGatewayPage(screen, Backend.DECLINED_CARD);

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Card declined"));
        // After the decline the order is still UNPAID and the screen stays open, so the customer
        // can try again.
        assertEquals("UNPAID", order.get("paymentStatus").getAsString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCardSavedOnItsOwnPaysTheOrderAndCanBeRemoved() {
        JsonObject order = order("DEEP_STACK");
        PaymentActivity screen = openPayment(order);
        choose(screen, 0);
        // For this type, the form's button reads "Save card": the card is stored first and paid
        // with afterwards.
        assertEquals("Save card", ((TextView) screen.findViewById(R.id.payment_cardSubmit)).getText().toString());
        enterCard(screen, CARD);
        // Saving adds a row to the list, so 1 becomes 2, and the account gains exactly one
        // server-side card.
        await(() -> count(screen) == 2);
        assertEquals(1, account.cards.size());

        choose(screen, 1);
        paidAndShown(screen, order);

        PaymentActivity next = openPayment(again(order));
        // A long press on the saved card, then confirming the dialog, deletes it at the server and
        // drops the row, leaving only the new-card entry.
        row(next, 1).performLongClick();
        confirm();
        await(() -> count(next) == 1);
        assertTrue(account.cards.isEmpty());
    }

    @Test
    public void aNewCardPaysTheOrderAndIsKeptAfterPayment() {
        JsonObject order = order("DEEP_STACK_V2");
        PaymentActivity screen = openPayment(order);
        choose(screen, 0);

        // For this type the entered card pays straight away. It is stored afterwards, which the
        // account's masked number and the next order's two rows show.
        enterCard(screen, CARD);

        paidAndShown(screen, order);
        assertEquals("411111******1111", account.cards.get(0).get("maskedNumber").getAsString());
        assertEquals(2, count(openPayment(again(order))));
    }

    @Test
    public void aCardDeclinedWhileSavingIsRefused() {
        PaymentActivity screen = openPayment(order("BLUE_PAY"));
        choose(screen, 0);

        // Declined while it is being saved: the dialog explains, no card reaches the account, and
        // the list still has only its new-card row.
        enterCard(screen, Backend.DECLINED_CARD);

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Card declined"));
        assertTrue(account.cards.isEmpty());
        assertEquals(1, count(screen));
    }

    @Test
    public void aStoreWithoutPaymentsOffersNoPayButton() {
        JsonObject store = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50");
        server.backend.state.takePayments(store, "DISABLED_PROCESSOR");
        // An order at a store whose processor type is disabled shows no Pay button at all.
        OrderActivity screen = openOrder(server.backend.state.placeOrder(account, store.get("id").getAsString(), "m1", 1));

        assertFalse(shown(screen, R.id.payButton));
    }

    @Test
    public void theStoresProcessorTypeSelectsItsProcessorAndNoTypeNone() {
        for (ProcessorType type : ProcessorType.values()) {
            // A store DTO parsed from JSON that holds only the processorType field must build a
            // processor of that same type. Only the disabled type reports payment as not enabled.
            MapKeyDto store = JsonUtils.getGson().fromJson("{\"processorType\": \"" + type + "\"}", MapKeyDto.class);
            BasePaymentProcessor processor = store.getPaymentGateway();
            assertEquals(type, processor.processorType);
            assertEquals(type != ProcessorType.DISABLED_PROCESSOR, processor.capabilities.paymentEnabled);
        }
        // DTOs with no processor type fall back to the disabled processor, both for a store and
        // for an order.
        assertTrue(new MapKeyDto().getPaymentGateway() instanceof DisabledPaymentProcessor);
        assertTrue(new OrderDto().getPaymentProcessor() instanceof DisabledPaymentProcessor);
    }

    private JsonObject order(String processorType) {
        // A fresh store for each call, with one menu item "m1" priced 7.50 EUR, so each order
        // starts with no saved cards at that store.
        JsonObject store = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50");
        server.backend.state.takePayments(store, processorType);
        // Two units of "m1", placed as the signed-in account.
        return server.backend.state.placeOrder(account, store.get("id").getAsString(), "m1", 2);
    }

    /** Another order at the same store. */
    private JsonObject again(JsonObject order) {
        // One unit at the same store, found through the order's storeId, so cards kept for that
        // store are offered again.
        return server.backend.state.placeOrder(account, order.get("storeId").getAsString(), "m1", 1);
    }

    private static OrderActivity openOrder(JsonObject order) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // GalleryHelper only records the start intent on the main activity's shadow. The order
        // screen is then built from that recorded intent.
        GalleryHelper.openOrder(main, order.get("id").getAsString(), order.get("storeId").getAsString(), null);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the item list is shown, so the Pay button's visibility has settled before
        // anyone reads or clicks it.
        await(() -> shown(screen, R.id.orderItemsList));
        return screen;
    }

    /** The order's screen as the app opens it, its Pay button pressed: the payment screen it opens, once it lists the cards. */
    private static PaymentActivity openPayment(JsonObject order) {
        OrderActivity screen = openOrder(order);
        // The click only records the next intent, so the payment activity has to be built from it
        // explicitly.
        screen.findViewById(R.id.payButton).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        // Waits for the first row, the new-card entry, which shows the instrument list has loaded.
        await(() -> count(payment) > 0);
        return payment;
    }

    private static RecyclerView list(PaymentActivity screen) {
        return screen.findViewById(R.id.payment_instrumentList);
    }

    private static int count(PaymentActivity screen) {
        // Idles first so list updates posted from network callbacks are applied. A missing list or
        // adapter counts as 0, so await can poll before the screen is ready.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(screen);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(PaymentActivity screen, int position) {
        // A view holder exists only once its row is laid out, so this polls instead of reading it
        // once.
        await(() -> list(screen).findViewHolderForAdapterPosition(position) != null);
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void choose(PaymentActivity screen, int position) {
        row(screen, position).performClick();
        // Runs the work the click posted, such as showing the card form or the web view, before
        // the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterCard(PaymentActivity screen, String number) {
        // The in-app form must be visible. It gets the given number plus a fixed expiry of 07/28,
        // CVN and name.
        assertTrue(shown(screen, R.id.payment_cardForm));
        ((EditText) screen.findViewById(R.id.payment_cardNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.payment_cardMonth)).setText("07");
        ((EditText) screen.findViewById(R.id.payment_cardYear)).setText("28");
        ((EditText) screen.findViewById(R.id.payment_cardCvn)).setText("123");
        ((EditText) screen.findViewById(R.id.payment_cardName)).setText("Ann");
        // Submits the form; depending on the processor this either saves the card or pays.
        screen.findViewById(R.id.payment_cardSubmit).performClick();
    }

    /**
     * The customer on the gateway's page the screen shows (the page it was given, the URL it loads, or the bundled
     * page's post to the gateway): enters the card and submits; the gateway's answer then sends the web view to
     * the processor's return URL, whose page source the screen asks for.
     */
    private static void onGatewayPage(PaymentActivity screen, String number) throws Exception {
        WebView web = screen.findViewById(R.id.payment_webView);
        ShadowWebView shadow = shadowOf(web);
        await(web::isShown);
        String page;
        // The screen handed the gateway's HTML to the web view directly, so that HTML is the page.
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            page = shadow.getLastLoadDataWithBaseURL().data;
        } else if (shadow.getLastLoadedUrl().startsWith("file:///android_asset/")) {
            Uri bundled = Uri.parse(shadow.getLastLoadedUrl().replace("?&", "?"));
            StringBuilder fields = new StringBuilder();
            // Every query field, callbackUrl included, is re-encoded into a form body and posted
            // to callbackUrl, the same post the asset page would make.
            for (String name : bundled.getQueryParameterNames()) {
                fields.append(name).append('=').append(Uri.encode(bundled.getQueryParameter(name))).append('&');
            }
            page = http(bundled.getQueryParameter("callbackUrl"), fields.toString());
        } else {
            // Otherwise the web view loaded the gateway's own URL, which is fetched with a GET.
            page = http(shadow.getLastLoadedUrl(), null);
        }
        // Posts the card fields to the form action found on the page. The answer is a page that
        // redirects with location.replace to the processor's return URL.
        String answer = http(find(page, "action=\"([^\"]+)\""), "number=" + number + "&expiryMonth=07&expiryYear=28&cvn=123");
        // That return URL is offered to the screen's web view client, which must take it over
        // (return true) instead of letting the view load it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, find(answer, "location.replace\\('([^']+)'\\)")));
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(new GsonBuilder().disableHtmlEscaping().create().toJson(answer));
    }

    /** The order is paid at the store, and the app leaves the payment screen for the order's screen. */
    private static OrderActivity paidAndShown(PaymentActivity screen, JsonObject order) {
        // The payment screen finishing is the signal that the flow ended. Only then are the
        // order's status and the next intent checked.
        await(screen::isFinishing);
        assertEquals("PAID", order.get("paymentStatus").getAsString());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The order screen it starts must carry the paid order's id in the "order_id" extra.
        assertEquals(order.get("id").getAsString(), next.getStringExtra("order_id"));
        return Robolectric.buildActivity(OrderActivity.class, next).setup().get();
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A null form means a GET. Otherwise setDoOutput(true) makes HttpURLConnection send a POST
        // with the form as its body.
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // The whole text becomes the failure message, so a missing match shows the page that was
        // searched. Only the first capture group of the first match is returned.
        assertTrue(text, matcher.find());
        return matcher.group(1);
    }

    private static void confirm() {
        // Idles so the confirm dialog the long press posted is actually showing before its
        // positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

}

/*
 * Drives PosFcmListenerService through onMessageReceived with data maps that hold a type and a
 * JSON payload. The results are read from Robolectric's shadow notification manager and from the
 * activities started on the application. Each notification is looked up by tag with id 0, and its
 * title, text and channel are checked. The intents behind its content PendingIntent are then
 * unpacked to see which screen it opens. The BackendRule server records order detail loads and
 * push token calls, so tests that need the network sign in through it and use await until the
 * expected requests appear.
 */
package com.mirotra.customer.core.common.services;

import static com.mirotra.customer.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Pushes as Firebase hands them to the app's service: the notification each kind shows and what it opens; tokens. */
@RunWith(RobolectricTestRunner.class)
public class PosFcmListenerServiceTest {
    @Rule
    public final BackendRule server = new BackendRule();

    private PosFcmListenerService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        service = Robolectric.setupService(PosFcmListenerService.class);
        // Notifications are read through the service's own NotificationManager, the one it posts
        // to.
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void eachKindShowsItsNotificationThatOpensItsScreen() {
        deliver("simple", "{\"title\":\"Hello\",\"text\":\"Pizza day\"}");
        deliver("order_review", "{\"name\":\"Corner Pizza\",\"orderId\":\"o1\"}");
        deliver("points_earned", "{\"points\":25}");
        deliver("promocode", "{\"promoCodes\":[{\"code\":\"SPRING\",\"days\":7}]}");
        // Four kinds were delivered, so four tags each hold one notification. Each helper call
        // also checks that the texts are built from the payload, for example 25 points becoming
        // "You have earned 25 points".
        Intent simple = opened("simple", "Hello", "Pizza day");
        Intent review = opened("order_review", "How was your order?", "Please rate your order from Corner Pizza");
        Intent points = opened("points_earned", "Points earned", "You have earned 25 points");
        Intent promo = opened("promocode", "A promo code for you", "Your promo code SPRING is valid for 7 days");

        assertTab(MenuModel.MESSAGES, simple);
        assertEquals(OrderReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("o1", review.getStringExtra("order_id"));
        // A review opened from a push is editable.
        assertTrue(review.getBooleanExtra("is_editable", false));
        assertTab(MenuModel.HISTORY, points);
        assertTab(MenuModel.MESSAGES, promo);

        // a mobile payment opens its screen at once, with no notification
        deliver("mobile_payment", "{\"orderId\":\"o9\",\"orderNumber\":12}");
        // A payment push starts its activity directly instead of posting, which the count still
        // standing at 4 confirms.
        Intent payment = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertEquals(MobilePaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("o9", payment.getStringExtra("order_id"));
        assertEquals(12, payment.getLongExtra("order_number", -1));
        assertEquals(4, notifications.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOrderPushReloadsTheOpenOrderAndItsNotificationOpensIt() {
        Backend.Account account = server.signIn("ann@example.com");
        String storeId = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Tea", "2.00").get("id").getAsString();
        JsonObject order = server.backend.state.placeOrder(account, storeId, "m1", 1);
        String id = order.get("id").getAsString();
        long number = order.get("number").getAsLong();
        Robolectric.buildActivity(OrderActivity.class, GalleryHelper.getOrderIntent(Application.getContext(), id, null,
                number, true, false, null)).setup();
        // The order screen loads its details once on start, so the push must cause the second
        // load.
        await(() -> loads(id) == 1);

        // The payload is left unclosed so that each push can append its own last field and the
        // closing brace.
        String payload = "{\"orderId\":\"" + id + "\",\"orderNumber\":" + number + ",\"details\":\"Enjoy\"";
        deliver("order_status_changed", payload + ",\"status\":\"CLOSED\"}");
        await(() -> loads(id) == 2);

        // Status notifications are tagged with the type plus the order id.
        assertEquals(1, notifications.size());
        // getSavedIntents gives a back stack: the main screen on its history tab, beneath the
        // order screen.
        Intent[] stack = shadowOf(shown("order_status_changed" + id, "Order #" + number,
                "Your order is now: Closed. Enjoy").contentIntent).getSavedIntents();
        assertTab(MenuModel.HISTORY, stack[0]);
        assertEquals(OrderActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals(id, stack[1].getStringExtra(CommonConstants.ORDER_ID));
        assertEquals(number, stack[1].getLongExtra(CommonConstants.ORDER_NUMBER, -1));

        // The refund reuses the status tag of the same order, so it replaces that notification
        // with payment texts and causes a third load.
        deliver("order_refund", payload + ",\"paymentStatus\":\"REFUNDED\"}");
        shown("order_status_changed" + id,
                "Order #" + number + ": payment", "Payment: Refunded. Enjoy");
        await(() -> loads(id) == 3);
    }

    @Test
    public void aNotificationOpensItsOwnOrderWhileAnotherIsShown() {
        // Review notifications are tagged by type alone, so the second replaces the first and the
        // shown one opens o2.
        deliver("order_review", "{\"name\":\"Corner Pizza\",\"orderId\":\"o1\"}");
        deliver("order_review", "{\"name\":\"Harbour Bakery\",\"orderId\":\"o2\"}");
        assertEquals("o2", opened("order_review", "How was your order?", "Please rate your order from Harbour Bakery").getStringExtra("order_id"));

        deliver("order_status_changed", "{\"orderId\":\"o3\",\"orderNumber\":3,\"status\":\"CLOSED\"}");
        deliver("order_status_changed", "{\"orderId\":\"o4\",\"orderNumber\":4,\"status\":\"CLOSED\"}");
        // Status tags include the order id, so both notifications stay and each opens its own
        // order.
        for (String id : new String[]{"o3", "o4"}) {
            Intent[] stack = shadowOf(notifications.getNotification("order_status_changed" + id, 0).contentIntent).getSavedIntents();
            assertEquals(id, stack[1].getStringExtra(CommonConstants.ORDER_ID));
        }
    }

    @Test
    public void aPushOfAnUnknownTypeIsOnlyLogged() {
        // Neither an unknown type nor a message with no type at all may notify or start a screen.
        deliver("parcel", "{\"title\":\"Hello\"}");
        service.onMessageReceived(new RemoteMessage(Map.of("payload", "{}")));

        assertEquals(0, notifications.size());
        assertNull(shadowOf(Application.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aNewTokenIsRegisteredOnlyWhileSignedIn() {
        // A token arriving before sign-in is not sent, so exactly one SetPushToken request is
        // counted and it carries the later token.
        service.onNewToken("token-out");
        Backend.Account account = server.signIn("ann@example.com");
        service.onNewToken("token-in");
        // Registration happens asynchronously, so the test waits for the account to receive the
        // token.
        await(() -> account.pushToken != null);

        assertEquals("token-in", account.pushToken);
        assertEquals(1, server.backend.requests.stream().filter(r -> r.path.endsWith("Customer/SetPushToken")).count());
    }

    private void deliver(String type, String payload) {
        // Firebase hands data pushes to the service as a string map: type picks the kind, and
        // payload carries its JSON.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("payload", payload);
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** The intent that the notification under the tag opens. */
    private Intent opened(String tag, String title, String text) {
        // getSavedIntent gives the single intent that the content PendingIntent was built from.
        return shadowOf(shown(tag, title, text).contentIntent).getSavedIntent();
    }

    /** The notification under the tag (id 0), checked for its texts and channel. */
    private Notification shown(String tag, String title, String text) {
        // Every notification is posted with id 0 and told apart only by its tag.
        Notification notification = notifications.getNotification(tag, 0);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PosFcmListenerService.CHANNEL_ID, notification.getChannelId());
        return notification;
    }

    private static void assertTab(MenuModel tab, Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen picks its tab from the EXTRA_SHOW_PROFILE int, which is compared with
        // the tab's navDrawerId. A missing extra reads as −1 and fails the check.
        assertEquals(tab.navDrawerId, intent.getIntExtra(CommonConstants.EXTRA_SHOW_PROFILE, -1));
    }

    private long loads(String orderId) {
        // Counts only detail requests for this order, matched on the orderId query parameter, so
        // loads of other orders do not satisfy the awaits.
        return server.backend.requests.stream().filter(r -> r.path.endsWith("Orders/GetOrderDetails")
                && orderId.equals(r.query.get("orderId"))).count();
    }

}

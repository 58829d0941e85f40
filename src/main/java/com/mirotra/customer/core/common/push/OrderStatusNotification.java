/*
 * Turns an order status or refund push into a notification that opens the order screen on top of
 * the main screen's history tab, and informs in-app listeners through PushNotificationHub. The
 * payload is parsed in the constructor. The event type passed in decides which set of status or
 * payment-status strings fills the title, text and ticker. The tag, built from the order id, both
 * names the notification and seeds the PendingIntent request code.
 */
package com.mirotra.customer.core.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Map;

import payloads.OrderStatusPayload;

public class OrderStatusNotification extends PushNotification {

    private static final String ORDER_STATUS_TYPE = "order_status_changed";
    private final OrderStatusPayload payload;
    /**
     * Set by the caller; only ORDER_STATUS_CHANGED and ORDER_REFUND produce text.
     */
    private final OrderStatusEventType status;

    public OrderStatusNotification(Map data, Context context, OrderStatusEventType status) {
        super(data, context);
        String jsonPayload = (String) data.get(PAYLOAD_KEY);
        Logger.info(jsonPayload);

        payload = JsonUtils.getGson().fromJson(jsonPayload, OrderStatusPayload.class);
        this.status = status;
    }

    @Override
    public NotificationCompat.Builder build() {
        // Both intents go into one PendingIntent, its request code from the order's tag: MainActivity
        // on the history tab is added before the order screen, and that order matters.
        Intent orderIntent = GalleryHelper.getOrderIntent(context, payload.orderId, null, payload.orderNumber, true, false, null);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_show_profile", MenuModel.HISTORY.navDrawerId);
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and removes whatever sits
        // above it, instead of adding another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag; older versions get an intent that can be
        // used once. Because the request code differs per order, notifications for two orders keep
        // separate pending intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = TaskStackBuilder.create(context)
                    .addNextIntent(intent)
                    .addNextIntent(orderIntent)
                    .getPendingIntent(getTag().hashCode(), PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = TaskStackBuilder.create(context)
                    .addNextIntent(intent)
                    .addNextIntent(orderIntent)
                    .getPendingIntent(getTag().hashCode(), PendingIntent.FLAG_ONE_SHOT);
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Any other event type leaves these null, so the notification goes out without a title,
        // text or ticker.
        String contentText = null;
        String contentTitle = null;
        String ticker = null;

        if (status == OrderStatusEventType.ORDER_STATUS_CHANGED) {
            OrderDto.OrderStatusInfo statusInfo = payload.status;
            // A missing status or empty details becomes an empty string in the message.
            String statusName = statusInfo != null ? context.getString(statusInfo.getNameRes()) : "";
            String orderNumberStr = !TextUtils.isEmpty(payload.details) ? payload.details : "";
            contentText = String.format(context.getString(R.string.n_order_status_changed_message), statusName, orderNumberStr);
            // The title and ticker take the order number, while the message uses the payload's
            // details text as its second argument.
            contentTitle = String.format(context.getString(R.string.n_order_status_changed_title), payload.orderNumber);
            ticker = String.format(context.getString(R.string.n_order_status_changed_ticker), payload.orderNumber);
        }
        else if (status == OrderStatusEventType.ORDER_REFUND) {
            OrderDto.PaymentStatusInfo paymentInfo = payload.paymentStatus;
            String statusName = paymentInfo != null ? context.getString(paymentInfo.nameRes) : "";
            String orderNumberStr = !TextUtils.isEmpty(payload.details) ? payload.details : "";
            contentText = String.format(context.getString(R.string.n_order_payment_status_changed_message), statusName, orderNumberStr);
            contentTitle = String.format(context.getString(R.string.n_order_payment_status_changed_title), payload.orderNumber);
            ticker = String.format(context.getString(R.string.n_order_payment_status_changed_ticker), payload.orderNumber);
        }

        // Listeners hear of the change every time build runs, before the builder is returned.
        PushNotificationHub.getInstance().notifyOrderStatusChanged(payload);

        // setOnlyAlertOnce stops sound and vibration from repeating when a notification with the
        // same tag and id is updated.
        return new NotificationCompat.Builder(context, "chid")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setSmallIcon(Application.getInstance().getNotificationIcon())
                .setColor(context.getResources().getColor(R.color.push))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(sound)
                .setOnlyAlertOnce(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTag() {
        // For example, order id 42 gives order_status_changed42; getId is always 0, so this tag is
        // what tells orders apart.
        return ORDER_STATUS_TYPE + payload.orderId;
    }
}

/*
 * Builds the notification that asks the user to review an order. It parses the payload when build
 * runs, fills the title and text from string resources, and links to OrderReviewActivity for that
 * order in editable mode. A bad payload still yields a notification, with an empty name and an
 * empty order id.
 */
package com.mirotra.customer.core.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.ResourceUtils;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.store.network.dtos.OrderReviewDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Map;

public class OrderReviewNotification extends PushNotification {

    private static final String ORDER_REVIEW_TYPE = "order_review";

    public OrderReviewNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder build() {
        String jsonPayload = (String) data.get(PAYLOAD_KEY);
        Logger.info(jsonPayload);

        OrderReviewDto payload = null;
        // Only JsonSyntaxException is caught; when it is thrown, payload stays null and the
        // fallbacks below apply.
        try {
            payload = JsonUtils.getGson().fromJson(jsonPayload, OrderReviewDto.class);
        } catch (JsonSyntaxException e) {
            Logger.info(jsonPayload);
            Logger.error(e);
        }

        String contentTitle = ResourceUtils.getString(R.string.msg_order_review_title);
        // A missing payload or name puts an empty string into the formatted text.
        String contentText = ResourceUtils.getFormattedString(R.string.msg_order_review_text, payload != null && payload.name != null ? payload.name : "");

        Intent intent = new Intent(context, OrderReviewActivity.class);
        intent.putExtra("order_id", payload != null && payload.orderId != null ? payload.orderId : "");
        intent.putExtra("is_editable", true);

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability, hence FLAG_MUTABLE there; on
        // older versions the intent is one-shot. The request code is fixed, and
        // FLAG_UPDATE_CURRENT makes a newer review replace the extras of an existing pending
        // intent instead of keeping the old order id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, CommonConstants.REQUEST_CODE_ORDER_REVIEW, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, CommonConstants.REQUEST_CODE_ORDER_REVIEW, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        return new NotificationCompat.Builder(context, "chid")
                .setSmallIcon(Application.getInstance().getNotificationIcon())
                .setColor(context.getResources().getColor(R.color.push))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setTicker(contentText)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(sound)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTag() {
        // The tag is the same for every review push, unlike the order-status tag, which carries
        // the order id.
        return ORDER_REVIEW_TYPE;
    }
}

/*
 * Shows a free-form push: the payload carries its own title and text, which go straight into the
 * notification, and tapping it opens the main screen's messages tab.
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

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Map;

import payloads.SimplePushPayload;

public class SimplePushNotification extends PushNotification {

    private static final String SIMPLE_TYPE = "simple";

    public SimplePushNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder build() {
        String jsonPayload = (String) data.get(PAYLOAD_KEY);
        Logger.info(jsonPayload);

        // No exception is caught here, so a malformed payload makes build throw
        // JsonSyntaxException.
        SimplePushPayload payload = JsonUtils.getGson().fromJson(jsonPayload, SimplePushPayload.class);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_show_profile", MenuModel.MESSAGES.navDrawerId);
        // Returns to an existing MainActivity and clears what sits above it, instead of starting
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag; earlier versions get an intent that can
        // be used once. Request code 2 keeps this apart from the promo push, whose MainActivity
        // intent is otherwise the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The ticker shows the title, while the collapsed and expanded bodies show the text.
        return new NotificationCompat.Builder(context, "chid")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.text))
                .setSmallIcon(Application.getInstance().getNotificationIcon())
                .setColor(context.getResources().getColor(R.color.push))
                .setContentTitle(payload.title)
                .setContentText(payload.text)
                .setTicker(payload.title)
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
        // Every simple push uses the same tag, and with id 0 they all share the same tag and id
        // pair.
        return SIMPLE_TYPE;
    }
}

/*
 * Builds the notification for loyalty points earned. build parses the payload, formats the point
 * count into the text and links to the main screen's history tab. A payload that fails to parse
 * still gives a notification, with the title only.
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
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.ResourceUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.network.dto.PointsEarnedDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Map;

public class PointsEarnedNotification extends PushNotification{

    private static final String POINTS_EARNED_TYPE = "points_earned";

    public PointsEarnedNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder build() {
        String jsonPayload = (String) data.get(PAYLOAD_KEY);
        Logger.info(jsonPayload);

        PointsEarnedDto payload = null;
        try {
            // Only JsonSyntaxException is caught; when it is thrown, payload stays null.
            payload = JsonUtils.getGson().fromJson(jsonPayload, PointsEarnedDto.class);
        } catch (JsonSyntaxException e) {
            Logger.info(jsonPayload);
            Logger.error(e);
        }

        String contentTitle = ResourceUtils.getString(R.string.msg_points_earned_title);
        String contentText = "";
        if ( payload != null ){
            // payload.points goes into the format string as it is; with no payload, the text and
            // ticker stay empty.
            contentText = String.format(ResourceUtils.getString(R.string.msg_points_earned_text), payload.points);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_show_profile", MenuModel.HISTORY.navDrawerId);
        // Brings an existing MainActivity to the front and drops the activities above it, rather
        // than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Android 12 and later need an explicit mutability flag; earlier versions get an intent
        // that can be used once. Request code 3 differs from the other MainActivity pushes here,
        // whose intents match this one apart from extras, so Android keeps a separate pending
        // intent for each.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        return new NotificationCompat.Builder(context, "chid")
                .setSmallIcon(Application.getInstance().getNotificationIcon())
                .setColor(context.getResources().getColor(R.color.push))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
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
        // Every points push uses the same tag.
        return POINTS_EARNED_TYPE;
    }
}

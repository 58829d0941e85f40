package com.mirotra.customer.core.common.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.push.PushNotification;
import com.mirotra.customer.core.common.push.PushPayload;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Map;

public class PosFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "PosFcmListenerService";
    public static final String CHANNEL_ID = "chid";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        String type = data.get("type");
        // The push kind comes as JSON in the "type" data value; Gson returns null when the key is
        // absent, so such a push is only logged.
        PushPayload pushPayload = JsonUtils.getGson().fromJson(type, PushPayload.class);

        if (pushPayload != null) {
            showNotification(pushPayload.createNotificationBuilder(data, this));
        } else {
            Logger.info("Received push with not supported type " + type);
        }
    }

    private void showNotification(PushNotification pushNotification) {
        NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating the channel on every message
        // makes sure it is present before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.channel_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }

        NotificationCompat.Builder builder = pushNotification.build();
        if (builder != null) {
            Notification notification = builder.build();
            if (notification != null) {
                // Tag and id together identify the notification, so a push with the same pair
                // replaces the one already shown.
                mgr.notify(pushNotification.getTag(), pushNotification.getId(), notification);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is registered only while logged in; a refresh while logged out is only logged
        // and not retried here.
        if (PosAccount.isLoggedIn()) {
            if (!TextUtils.isEmpty(token)) {
                Application.getComponent().getPushService().setPushToken(token)
                        .V(PosFcmListenerService::logTokenRegisterSuccess, PosFcmListenerService::logTokenRegisterFailure);
            } else {
                Logger.warn(TAG, "push token is empty on login");
            }
        } else {
            Logger.warn(TAG, "user is logged out on push token refresh");
        }
    }

    private static void logTokenRegisterSuccess(yc.a_2 t) {
        Logger.debug(TAG, "push token register success");
    }

    private static void logTokenRegisterFailure(Throwable th) {
        Logger.debug(TAG, "push token register failed");
        Logger.error(th);
    }
}

// Stand-in for Firebase Messaging's service (Firebase can't be had here): an Android Service that the host hands
// each data message (onMessageReceived) and each new registration token (onNewToken). Nothing delivers messages here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

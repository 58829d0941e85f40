/*
 * Base for the push types: it keeps the raw push data map and a Context, and each subclass reads
 * the JSON string under PAYLOAD_KEY and supplies the builder, id and tag.
 */
package com.mirotra.customer.core.common.push;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.Map;

public abstract class PushNotification {

    protected static final String PAYLOAD_KEY = "payload";
    protected final Map data;
    protected final Context context;

    public PushNotification(Map data, Context context) {
        this.data = data;
        this.context = context;
    }

    public abstract NotificationCompat.Builder build();

    public abstract int getId();

    public abstract String getTag();
}

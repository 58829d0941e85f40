/*
 * Handles a mobile payment push by reading its order from the JSON payload and opening the payment
 * screen at once instead of showing a notification.
 */
package com.mirotra.customer.core.common.push;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;

import java.util.Map;

import payloads.MobilePaymentPayload;

public class MobilePaymentNotification extends PushNotification {

	private static final String MOBILE_PAYMENT_TYPE = "mobile_payment";

    private final MobilePaymentPayload payload;

    public MobilePaymentNotification(Map data, Context context) {
        super(data, context);

        String jsonPayload = (String) data.get(PAYLOAD_KEY);
		Logger.info(jsonPayload);

        // Parsing happens in the constructor, so a malformed payload throws here rather than in
        // build.
        payload = JsonUtils.getGson().fromJson(jsonPayload, MobilePaymentPayload.class);
    }

    @Override
    public NotificationCompat.Builder build() {
        Intent intent = new Intent(context, MobilePaymentActivity.class);
        intent.putExtra("order_id", payload.orderId);
        intent.putExtra("order_number", payload.orderNumber);
        // This flag is needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // No builder comes back, because the screen has already been started above.
        return null;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTag() {
        return MOBILE_PAYMENT_TYPE + payload.orderId;
    }
}

/*
 * The kinds of push message. Gson maps the JSON text named in @SerializedName to each constant.
 * createNotificationBuilder picks the PushNotification class for the kind and passes on the raw
 * push data and the context. Both order kinds share OrderStatusNotification and differ only by
 * OrderStatusEventType.
 */
package com.mirotra.customer.core.common.push;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** A push's kind, as its "type" value names it; each kind makes its own notification. */
public enum PushPayload {
    @SerializedName("simple") SIMPLE,
    @SerializedName("mobile_payment") MOBILE_PAYMENT,
    @SerializedName("order_review") ORDER_REVIEW,
    @SerializedName("order_status_changed") ORDER_STATUS_CHANGED,
    @SerializedName("order_refund") ORDER_REFUND,
    @SerializedName("points_earned") POINTS_EARNED,
    @SerializedName("promocode") PROMO_CODE;

    public PushNotification createNotificationBuilder(Map data, Context context) {
        switch (this) {
            case SIMPLE: return new SimplePushNotification(data, context);
            case MOBILE_PAYMENT: return new MobilePaymentNotification(data, context);
            case ORDER_REVIEW: return new OrderReviewNotification(data, context);
            case ORDER_STATUS_CHANGED: return new OrderStatusNotification(data, context, OrderStatusEventType.ORDER_STATUS_CHANGED);
            case ORDER_REFUND: return new OrderStatusNotification(data, context, OrderStatusEventType.ORDER_REFUND);
            case POINTS_EARNED: return new PointsEarnedNotification(data, context);
            // Every other constant has its own case, so only PROMO_CODE reaches this default.
            default: return new PromoCodeNotification(data, context);
        }
    }
}

/*
 * Static helpers that each build one text line and pass it to Logger.info under the one tag,
 * keeping no state between calls.
 */
package analytics;

import com.mirotra.customer.core.common.analytics.firebase.FunnelEvent;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.vo.CompletedOrder;

/**
 * The app's analytics. No analytics service can be had here, so the events go to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void trackScreen(String screenName) {
        Logger.info(TAG, "screen " + screenName);
    }

    public static void trackEvent(String event) {
        Logger.info(TAG, "event " + event);
    }

    public static void logFunnelStep(FunnelEvent step) {
        // The step is concatenated, so its toString decides the logged text.
        Logger.info(TAG, "funnel " + step);
    }

    public static void logOrder(CompletedOrder order) {
        // The fields are read directly, so a null order throws NullPointerException before
        // anything is logged.
        Logger.info(TAG, "order " + order.id + " " + order.total);
    }

    public static void trackRequest(String method, String path) {
        Logger.info(TAG, "request " + method + " " + path);
    }

    public static void trackResponse(String path, int code) {
        Logger.info(TAG, "response " + code + " " + path);
    }
}

/*
 * Guards views against repeated taps by disabling them while a click is handled.
 */
package com.mirotra.customer.core.common.misc;

import android.view.View;

/** View helpers. */
public class ViewUtils {
    private static final long SAFE_CLICK_PAUSE_MS = 1000;

    /** A click runs the listener once: the view takes no further click for a moment. */
    public static void setOnSafeClick(View view, View.OnClickListener listener) {
        // The view is disabled before the listener runs and re-enabled 1000 ms later by a posted
        // task, so a listener that disables the view sees it enabled again after the pause.
        view.setOnClickListener(v -> {
            v.setEnabled(false);
            v.postDelayed(() -> v.setEnabled(true), SAFE_CLICK_PAUSE_MS);
            listener.onClick(v);
        });
    }
}

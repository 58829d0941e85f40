package com.mirotra.customer.core.common.misc;

import android.view.View;

/** View helpers. */
public class ViewUtils {
    /** Runs the listener on the view's next click only; the listener sets itself again when ready. */
    public static void setOnSafeClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            v.setOnClickListener(null);
            listener.onClick(v);
        });
    }
}

/*
 * Shows short toasts from string resources and keeps the last one in a static field. Each new
 * toast first cancels the one still showing, and dismissMessages can also clear it on its own.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * Short messages to the user as toasts; a new one replaces the one shown.
 */
public class MessageHelper {
    private static Toast current;

    public static void showToast(Context context, int messageRes) {
        dismissMessages();
        // The application context is used so the toast holds no reference to an activity or
        // fragment.
        current = Toast.makeText(context.getApplicationContext(), messageRes, Toast.LENGTH_SHORT);
        current.show();
    }

    public static void showToast(int messageRes) {
        showToast(Application.getContext(), messageRes);
    }

    public static void showMessage(Fragment fragment, int messageRes) {
        // A detached fragment has no context, and then no toast is shown.
        if (fragment.getContext() != null) {
            showToast(fragment.getContext(), messageRes);
        }
    }

    public static void showError(Context context, int messageRes) {
        if (context != null) {
            showToast(context, messageRes);
        }
    }

    public static void showGenericError() {
        showToast(R.string.error_generic);
    }

    public static void showNotSupported() {
        showToast(R.string.error_not_supported);
    }

    public static void dismissMessages() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}

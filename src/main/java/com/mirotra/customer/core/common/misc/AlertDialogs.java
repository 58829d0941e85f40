package com.mirotra.customer.core.common.misc;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialogs. */
public class AlertDialogs {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}

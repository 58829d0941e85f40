package com.mirotra.customer.core.common.helpers;

import android.app.TimePickerDialog;
import android.content.Context;

/** A time picker in the given theme. */
public class CustomTimePickerDialog extends TimePickerDialog {
    public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener listener, int hour, int minute, boolean is24Hour) {
        super(context, theme, listener, hour, minute, is24Hour);
    }
}

package com.mirotra.customer.core.common.helpers;

import android.app.DatePickerDialog;
import android.content.Context;

/** A date picker opened on the given day. */
public class BirthdayDatePickerDialog extends DatePickerDialog {
    public BirthdayDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day, boolean unused) {
        super(context, listener, year, month, day);
    }
}

/*
 * Shows the platform date dialog at the given date and, with hideYear, hides its year field so
 * only the day and month are picked.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/** A date picker for a birthday; with hideYear it asks only for the day and month. */
public class BirthdayDatePickerDialog extends DatePickerDialog {

    public BirthdayDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day, boolean hideYear) {
        super(context, listener, year, month, day);
        View yearView = getDatePicker().findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
        // The year view is looked up by the platform's internal id "year"; where no such view
        // exists, the dialog still shows its year.
        if (hideYear && yearView != null) {
            yearView.setVisibility(View.GONE);
        }
    }
}

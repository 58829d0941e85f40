/*
 * Passes a click on a dialog list entry to the AddressSelectListener of the DialogOption at that
 * index, then dismisses the dialog.
 */
package com.mirotra.customer.core.order.dialogs;

import android.content.DialogInterface;

import com.mirotra.customer.core.common.misc.DialogOption;

import java.util.List;

import listeners.AddressSelectListener;

public class OptionClickListener implements DialogInterface.OnClickListener {
    List<DialogOption> options;

    public OptionClickListener(List<DialogOption> options) {
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into options, so the list order has to match the dialog's
        // entries.
        final DialogOption option = options.get(which);
        final AddressSelectListener listener = option.getListener();
        if (listener != null) {
            listener.onOptionSelected(dialog);
        }
        // Runs whether or not the option had a listener.
        dialog.dismiss();
    }
}

/*
 * Shows a Cancel button and, when confirmable, an OK button. Either button reports to the listener
 * set with setListener, passing the fragment itself so one listener can serve several dialogs.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Asks the customer to confirm; the answer goes to the listener set on it. */
public class ConfirmDialogFragment extends DialogFragment {

    public interface ConfirmDialogListener {
        void onConfirmDialogResult(ConfirmDialogFragment fragment, boolean confirmed);
    }

    private ConfirmDialogListener listener;

    public static ConfirmDialogFragment newInstance(boolean cancelable, boolean confirmable) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setCancelable(cancelable);
        Bundle args = new Bundle();
        // Kept in the arguments so the choice survives the dialog being recreated. The listener is
        // not kept there, and it stays null until it is set again.
        args.putBoolean("confirmable", confirmable);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer(false));
        if (requireArguments().getBoolean("confirmable")) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> answer(true));
        }
        return builder.create();
    }

    private void answer(boolean confirmed) {
        // With no listener, the answer is dropped. Back or an outside tap, when cancelable,
        // dismisses the dialog without any answer, since only the buttons call here.
        if (listener != null) {
            listener.onConfirmDialogResult(this, confirmed);
        }
    }
}

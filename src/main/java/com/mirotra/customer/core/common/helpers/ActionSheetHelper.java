/*
 * Wraps AlertDialog.Builder so that callers pass only titles, messages and actions.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.common.misc.ActionItem;

import java.util.List;

/**
 * Builds the app's action sheets and message dialogs. The create* members return the dialog for
 * the caller to show; the show* members show it.
 */
public class ActionSheetHelper {

    public static Dialog createActionSheet(List<ActionItem> items, Context context) {
        // Titles keep the list's order, so the index the dialog reports picks the matching item's
        // action.
        CharSequence[] titles = new CharSequence[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        // Cancel has no listener and only dismisses the sheet.
        return new AlertDialog.Builder(context)
                .setItems(titles, (dialog, which) -> items.get(which).action.call(dialog))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static Dialog createMessageAlert(Fragment fragment, String title, String message) {
        return new AlertDialog.Builder(fragment.requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static Dialog createMessageSheet(Fragment fragment, String message) {
        // A message alert with a null title, so no title area is shown.
        return createMessageAlert(fragment, null, message);
    }

    public static void showMessage(Context context, String title, String message) {
        // A null context shows nothing.
        if (context != null) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void showMessage(Context context, String message) {
        showMessage(context, null, message);
    }

    public static void showConfirmation(Context context, String title, String message, DialogInterface.OnClickListener onConfirm) {
        // OK runs onConfirm with the dialog and button, and Cancel only dismisses.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

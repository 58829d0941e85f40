/*
 * Pairs an action sheet row's title with the action its tap runs, which receives the sheet's
 * DialogInterface so it can act on the sheet.
 */
package com.mirotra.customer.core.common.misc;

import android.content.DialogInterface;

import rx.functions.Action1;

/** One row of an action sheet: its title and what a tap does (given the sheet's dialog). */
public class ActionItem {
    public final String title;
    public final Action1<DialogInterface> action;

    public ActionItem(String title, Action1<DialogInterface> action) {
        this.title = title;
        this.action = action;
    }
}

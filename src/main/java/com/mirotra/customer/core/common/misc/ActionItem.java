package com.mirotra.customer.core.common.misc;

import android.content.DialogInterface;

import rh.b_2;

/** One row of an action sheet: its title and what a tap does (given the sheet's dialog). */
public class ActionItem {
    public final String title;
    public final b_2<DialogInterface> action;

    public ActionItem(String title, b_2<DialogInterface> action) {
        this.title = title;
        this.action = action;
    }
}

package com.mirotra.customer.core.common.misc;

import android.content.DialogInterface;

import com.yumasoft.ypos.pizzaexpress.customer.R;

import listeners.AddressSelectListener;
import rh.b_2;

/**
 * One row of a chooser: title, optional subtitle and icon, and what a tap does (given the dialog).
 */
public class DialogOption {

    public enum Type {
        ADDRESS(R.layout.common_li_option),
        ADD_ADDRESS(R.layout.common_li_option);

        public final int layoutRes;

        Type(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }

    private final String title;
    private String subtitle;
    private int iconRes;
    private final Type type;
    private final transient b_2<DialogInterface> action;
    public boolean highlighted;
    public boolean dismissOnClick = true;
    public boolean enabled = true;

    public DialogOption(String title, b_2<DialogInterface> action) {
        this(title, action, Type.ADDRESS);
    }

    public DialogOption(String title, b_2<DialogInterface> action, Type type) {
        this.title = title;
        this.action = action;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public Type getType() {
        return type;
    }

    public b_2<DialogInterface> getAction() {
        return action;
    }

    /** The action as a chooser's option listener. */
    public AddressSelectListener<DialogInterface> getListener() {
        return action != null ? action::a : null;
    }
}

/*
 * Base RecyclerView holder that calls initViews from its constructor so subclasses can look up
 * their child views once. It also offers helpers to find views and to set or disable click
 * listeners.
 */
package com.mirotra.customer.core.common.adapters;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
        // initViews runs before any subclass constructor body or field initializer, so an override
        // may use only itemView.
        initViews();
    }

    protected void initViews() {
    }

    protected void disableClickById(@IdRes int viewId) {
        disableClick(itemView.findViewById(viewId));
    }

    protected void disableClick(View view) {
        setClickListener(view, null);
        // A null listener does not clear the view's clickable state, which setting a listener
        // earlier may have turned on, so it is cleared explicitly.
        view.setClickable(false);
    }

    protected <T extends View> T findView(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }

    protected void setClickListenerById(@IdRes int viewId, View.OnClickListener listener) {
        setClickListener(itemView.findViewById(viewId), listener);
    }

    protected void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}

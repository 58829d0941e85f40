package com.mirotra.customer.core.base.fragments;

import androidx.appcompat.app.AppCompatDialogFragment;

import analytics.Analytics;

/**
 * A dialog screen; getDialogTag() is its name for analytics.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(getDialogTag());
    }
}

/*
 * Shows a ReviewFragment with the up arrow enabled. finishWithResult closes the screen with
 * RESULT_OK, so the launching screen can tell a finished review from a plain back press, which
 * reports RESULT_CANCELED.
 */
package com.mirotra.customer.core.order.activities;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.order.fragments.ReviewFragment;

public class OrderReviewActivity extends BaseActivity {
    private static final String TAG = "OrderReviewActivity";

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    protected Fragment createFragment() {
        return ReviewFragment.newInstance();
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

}

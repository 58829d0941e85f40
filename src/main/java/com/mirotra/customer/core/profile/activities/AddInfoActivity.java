/*
 * Shows the add-info fragment, which calls finishWithResult to close the screen with RESULT_OK and
 * no result data.
 */
package com.mirotra.customer.core.profile.activities;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.profile.fragments.AddInfoFragment;

public class AddInfoActivity extends BaseActivity {

    private static final String TAG = "AddInfoActivity";

	public void finishWithResult() {
	    setResult(RESULT_OK);
		finish();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Fragment createFragment() {
        return AddInfoFragment.newInstance();
    }

}

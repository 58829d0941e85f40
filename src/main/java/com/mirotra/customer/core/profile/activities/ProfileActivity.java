/*
 * Hosts the profile screen inside BaseActivity, reports its class name as the screen name and
 * shows an up button.
 */
package com.mirotra.customer.core.profile.activities;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.profile.fragments.ProfileFragment;

/** The signed-in customer's profile (GalleryHelper.openProfile), with an up button in the toolbar. */
public class ProfileActivity extends BaseActivity {

    /**
     * Returned as the screen name.
     */
    private static final String TAG = "ProfileActivity";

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
        return ProfileFragment.newInstance();
    }
}

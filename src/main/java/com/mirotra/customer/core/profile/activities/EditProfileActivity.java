/*
 * Opens the profile editor. It passes the optional "profile" JSON string from the intent to the
 * fragment and sets up the toolbar with an up button.
 */
package com.mirotra.customer.core.profile.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.profile.fragments.EditProfileFragment;

/**
 * The activity to view and edit Profile.
 */
public class EditProfileActivity extends BaseActivity {

    private static final String TAG = "EditProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Fragment createFragment() {
        // When there are no extras or no "profile" key, the fragment is created with null.
        String profileJson = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            profileJson = extras.getString("profile");
        }

        return EditProfileFragment.newInstance(profileJson);
    }

    @Override
    public boolean isHomeUpEnabled() {
        return true;
    }
}

/*
 * Hosts the list of saved profile addresses. It sets up the toolbar with an up button and puts the
 * address-list fragment in it.
 */
package com.mirotra.customer.core.profile.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.profile.fragments.ProfileAddressesFragment;

public class ProfileAddressesActivity extends BaseActivity {

    private static final String TAG = "ProfileAddressesActivity";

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
    public boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    protected Fragment createFragment() {
        return ProfileAddressesFragment.newInstance();
    }
}

/*
 * Hosts one location-picking fragment inside the shared base activity. onCreate asks the base
 * class to show a fragment, and createFragment returns the saved-locations fragment when the app
 * config enables saved locations, otherwise the guest location fragment. A static flag on
 * PasscodeManager decides whether Back sends the whole task to the background or does the normal
 * back handling.
 */
package com.mirotra.customer.core.common.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.GuestLocationFragment;
import com.mirotra.customer.core.common.fragments.SavedLocationFragment;
import com.mirotra.customer.core.common.helpers.PasscodeManager;

public class LocationPickerActivity extends com.mirotra.customer.core.base.activities.BaseActivity {

    private static final String TAG = "LocationPickerActivity";

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        if (PasscodeManager.moveTaskToBackOnBackPressed) {
            // moveTaskToBack(true) backgrounds the task instead of finishing this activity, so the
            // picker is still there when the app comes back.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment();
    }

    @Override
    protected Fragment createFragment() {
        if (Application.getComponent().getConfig().useSavedLocations()) {
            return SavedLocationFragment.newInstance();
        } else {
            return GuestLocationFragment.newInstance();
        }
    }
}

package com.mirotra.customer.core.common.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** Picks the location stores are sorted by (LocationPickerActivity): for a guest, the device's own. */
public class GuestLocationFragment extends BaseFragment {

    public static GuestLocationFragment newInstance() {
        return CommonFragment.withLayout(new GuestLocationFragment(), R.layout.location_f);
    }

    @Override
    protected void bindViews(View view) {
        ((TextView) findView(R.id.location_title)).setText(R.string.location_guest_title);
        setOnClickListener(R.id.location_current, v -> findCurrentLocation());
    }

    private void findCurrentLocation() {
        if (!Application.getInstance().getLocationService().hasLocationPermission()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, CommonConstants.REQUEST_CODE_LOCATION_PERMISSION);
            return;
        }
        ((TextView) findView(R.id.location_current)).setText(R.string.browse_locating);
        Application.getInstance().getLocationService()
                .requestLocation(requireContext(), location -> pick(new LocationProvider(location))).R();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findCurrentLocation();
        }
    }

    /** Hands the location back to the screen that asked, and closes. */
    protected void pick(LocationProvider location) {
        Activity activity = requireActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(CommonConstants.EXTRA_CHOSEN_LOCATION, JsonUtils.toJson(location)));
        activity.finish();
    }
}

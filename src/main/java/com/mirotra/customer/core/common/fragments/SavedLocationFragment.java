package com.mirotra.customer.core.common.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** Picks the location stores are sorted by, for a signed-in customer: a saved address, or the device's location. */
public class SavedLocationFragment extends GuestLocationFragment {

    public static SavedLocationFragment newInstance() {
        return CommonFragment.withLayout(new SavedLocationFragment(), R.layout.location_f);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        ((TextView) findView(R.id.location_title)).setText(R.string.location_saved_title);
        Application.getInstance().getProfileManager().getUser(false).w(this::showAddresses,
                error -> showErrorMessage(ErrorHandler.getMessage(error, this)));
    }

    private void showAddresses(AddressListResponse profile) {
        ViewGroup list = findView(R.id.location_list);
        if (list == null) {
            return;
        }
        for (Address address : profile.getAddresses()) {
            if (address.hasCoordinates()) {
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.location_li, list, false);
                row.setText(DisplayFormatter.addressTitle(address));
                row.setOnClickListener(v -> {
                    LocationProvider location = new LocationProvider(address.getLocation());
                    location.title = DisplayFormatter.addressTitle(address);
                    pick(location);
                });
                list.addView(row);
            }
        }
    }
}

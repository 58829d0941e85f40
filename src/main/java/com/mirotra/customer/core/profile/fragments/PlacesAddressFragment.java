/*
 * Finds an address with Places autocomplete and turns a picked prediction into an Address with
 * coordinates before opening the details screen. The Places client is created with the view and
 * shared with the adapter. When the activity has new-address parameters, the adapter's results are
 * biased to a rectangle around the delivery zones. In edit mode the field shows the edited address
 * and submit reuses it unchanged, but picking a prediction always replaces it.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.adapters.PlaceAutocompleteAdapter;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Collections;
import java.util.List;

/**
 * The address found with Places autocomplete (opened from the cart, biased to the store's delivery zones): picking a
 * prediction fetches its place and goes on to the address's details with its coordinates. An address edited stays
 * (submit goes on with it) until another is picked.
 */
public class PlacesAddressFragment extends BaseFragment {

    private AutoCompleteTextView searchEdit;
    private PlaceAutocompleteAdapter adapter;
    private PlacesClient placesClient;

    public static PlacesAddressFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.profile_f_address_places);
        PlacesAddressFragment fragment = new PlacesAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        searchEdit = findView(R.id.address_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AddAddressActivity activity = (AddAddressActivity) requireActivity();
        placesClient = Places.createClient(requireContext());
        adapter = new PlaceAutocompleteAdapter(requireContext(), placesClient);
        AddressParams params = activity.getNewAddressParams();
        // Without parameters or zones, no location bias is set.
        adapter.locationBias = params != null ? boundsOf(params.zones) : null;
        searchEdit.setAdapter(adapter);
        // The item is read from the adapter by position, and onPredictionPicked ignores a null
        // prediction.
        searchEdit.setOnItemClickListener((parent, item, position, id) -> onPredictionPicked(adapter.getItem(position)));
        if (activity.isEditMode()) {
            // Passing false stops the dropdown from filtering and opening for text set in code.
            searchEdit.setText(activity.getAddress().formattedAddress, false);
            activity.setSubmitAction(() -> activity.showAddressFragment(activity.getAddress()));
        } else {
            // Replaces any submit action already set on the activity, so outside edit mode only a
            // picked prediction moves on.
            activity.setSubmitAction(null);
        }
    }

    private void onPredictionPicked(AutocompletePrediction prediction) {
        if (prediction != null) {
            AddAddressActivity activity = (AddAddressActivity) requireActivity();
            // The address text joins the primary and secondary text with a comma. For example, "12
            // High St" and "Town" give "12 High St, Town".
            String address = prediction.getPrimaryText(null) + ", " + prediction.getSecondaryText(null);
            // Only the coordinates are requested, since the text already comes from the
            // prediction. The adapter's session token goes with the fetch, which ties it to the
            // autocomplete session that produced the prediction.
            FetchPlaceRequest request = FetchPlaceRequest.builder(prediction.getPlaceId(), Collections.singletonList(Place.Field.LAT_LNG))
                    .setSessionToken(adapter.consumeSessionToken()).build();
            // The listener is tied to the activity, and no failure listener is added, so a failed
            // fetch leaves the screen as it is.
            placesClient.fetchPlace(request).addOnSuccessListener(activity, response -> {
                // In edit mode addressOf keeps the edited address's id, so picking here moves that
                // address instead of adding a new one. The fetched coordinates then replace any
                // that addressOf cleared.
                Address picked = AddressDetailFragment.addressOf(activity, address);
                LatLng place = response.getPlace().getLatLng();
                picked.latitude = place.latitude;
                picked.longitude = place.longitude;
                activity.showAddressFragment(picked);
            });
        }
    }

    /** The rectangle around the zones (a degree of latitude is about 111 km), or null without zones. */
    private static LocationBias boundsOf(List<DeliveryZone> zones) {
        if (zones == null || zones.isEmpty()) {
            return null;
        }
        // The start values are the opposite extremes, so the first zone sets all four edges.
        double south = 90, west = 180, north = -90, east = -180;
        for (DeliveryZone zone : zones) {
            // Converts the radius to degrees of latitude, and the longitude span is wider by a
            // factor of 1/cos(latitude). For example, a zone at 60°N, 30°E with a radius of 11 132
            // m gives 0.1° of latitude and 0.2° of longitude, so the box runs from 59.9 to 60.1 by
            // 29.8 to 30.2.
            double latitude = zone.radiusMeters / 111_320d;
            double longitude = latitude / Math.cos(Math.toRadians(zone.latitude));
            south = Math.min(south, zone.latitude - latitude);
            north = Math.max(north, zone.latitude + latitude);
            west = Math.min(west, zone.longitude - longitude);
            east = Math.max(east, zone.longitude + longitude);
        }
        return RectangularBounds.newInstance(new LatLng(south, west), new LatLng(north, east));
    }
}

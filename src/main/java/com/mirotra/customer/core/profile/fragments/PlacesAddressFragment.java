package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.adapters.PlaceAutocompleteAdapter;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * The address found with Places autocomplete: picking a prediction goes on to the address's details. An address
 * edited stays (submit goes on with it) until another is picked.
 */
public class PlacesAddressFragment extends BaseFragment {

    private AutoCompleteTextView searchEdit;
    private PlaceAutocompleteAdapter adapter;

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
        adapter = new PlaceAutocompleteAdapter(requireContext(), Places.createClient(requireContext()));
        searchEdit.setAdapter(adapter);
        searchEdit.setOnItemClickListener((parent, item, position, id) -> onPredictionPicked(adapter.getItem(position)));
        if (activity.isEditMode()) {
            searchEdit.setText(activity.getAddress().formattedAddress, false);
            activity.setSubmitAction(() -> activity.showAddressFragment(activity.getAddress()));
        } else {
            activity.setSubmitAction(null);
        }
    }

    private void onPredictionPicked(AutocompletePrediction prediction) {
        if (prediction != null) {
            AddAddressActivity activity = (AddAddressActivity) requireActivity();
            String address = prediction.getPrimaryText(null) + ", " + prediction.getSecondaryText(null);
            activity.showAddressFragment(AddressDetailFragment.addressOf(activity, address));
        }
    }
}

/*
 * Lets the customer type an address by hand and keeps the activity's submit action in step with
 * the text. While the field is blank there is no submit action; otherwise submit opens the details
 * screen for that text. In edit mode the field starts with the edited address.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The address typed by hand; submit, there once something is typed, goes on to the address's details. */
public class ManualAddressFragment extends BaseFragment {

    private EditText addressEdit;

    public static ManualAddressFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.profile_f_address_manual);
        ManualAddressFragment fragment = new ManualAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        addressEdit = findView(R.id.address_edit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AddAddressActivity activity = (AddAddressActivity) requireActivity();
        // Prefills only while the field is empty, so text already typed or restored after
        // recreation is kept.
        if (activity.isEditMode() && addressEdit.length() == 0) {
            addressEdit.setText(activity.getAddress().formattedAddress);
        }
        addressEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                updateSubmit();
            }
        });
        // Sets the initial submit state, since the watcher fires only on later changes.
        updateSubmit();
    }

    private void updateSubmit() {
        AddAddressActivity activity = (AddAddressActivity) requireActivity();
        String address = addressEdit.getText().toString().trim();
        // The lambda captures the trimmed text from this call, and each change replaces it, so
        // submit always uses the latest text. Whitespace alone counts as blank.
        activity.setSubmitAction(address.isEmpty() ? null
                : () -> activity.showAddressFragment(AddressDetailFragment.addressOf(activity, address)));
    }
}

package com.mirotra.customer.core.profile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.misc.AppSettings;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.profile.fragments.AddressDetailFragment;
import com.mirotra.customer.core.profile.fragments.PlacesAddressFragment;
import com.mirotra.customer.core.profile.fragments.ManualAddressFragment;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * The activity to add a new address or edit an existing one.
 */
public class AddAddressActivity extends BaseActivity {

    private static final String TAG = "AddAddressActivity";
    private ImageView submitButton;
    private boolean editMode;
    private Address address;
    private AddressParams newAddressParams;

    /**
     * Shows the detail fragment for the given address. With something already on the back stack,
     * the top entry is popped first and the detail fragment is put in through replaceFragment.
     * With an empty back stack it is pushed instead.
     */
    public void showAddressFragment(Address address) {
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			popBackStack();
			Fragment fragment = AddressDetailFragment.newInstance(address);
            replaceFragment(fragment, false);
        } else {
			Fragment fragment = AddressDetailFragment.newInstance(address);
			pushFragment(fragment);
		}

	}

    /**
     * Read from AppSettings under "ARG_ADD_NEW_ADDRESS_PARAMS" on first use and cached. While the
     * key is missing this returns null, and each later call tries the lookup again.
     */
    public AddressParams getNewAddressParams() {
        AppSettings appSettings = AppSettings.Companion.getInstance();
        if (newAddressParams == null) {
            String json = (String) appSettings.get("ARG_ADD_NEW_ADDRESS_PARAMS");
            if (json != null) {
                newAddressParams = JsonUtils.fromJsonSafe(json, AddressParams.class);
            }
        }
        return newAddressParams;
    }

	/**
	 * Taken from the "address" parcelable extra and cached. A null result is looked up again on
	 * the next call.
	 */
	public Address getAddress() {
        if (this.address == null) {
            Bundle extras = getIntent().getExtras();
            this.address = extras.getParcelable("address");
        }
		return this.address;
	}

	/**
	 * Returns the address to the launching activity under "extra_profile_address" with RESULT_OK,
	 * then closes.
	 */
	public void returnAddress(Address address) {
		Intent intent = new Intent();
		intent.putExtra("extra_profile_address", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Enables the toolbar submit button with the given action, or disables it when the action is null. */
    public void setSubmitAction(final rh.a_2 action) {

        // Does nothing until onCreate has created the button.
        if (submitButton != null) {
            if (action != null) {
                // mutate() first so the alpha change stays on this button's drawable and does not
                // spread to others sharing its state. 255 is fully opaque.
                submitButton.getDrawable().mutate().setAlpha(255);
                submitButton.invalidate();

                submitButton.setOnClickListener(view -> invokeAction(action, view));

            } else {
                // 70 of 255 leaves the button at about 27% opacity to show it is disabled.
                submitButton.getDrawable().mutate().setAlpha(70);
                submitButton.invalidate();

                submitButton.setOnClickListener(null);
            }
        }
    }

    private static void invokeAction(final rh.a_2 action, final View view) {
        action.call();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the layout root itself is the ImageView handed to the
        // toolbar.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.common_ui_submit_button, null);
        submitButton = imageView;

        addToolbarButton(imageView);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Fragment createFragment() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            int requestCode = extras.getInt("requestCode", -1);
            // Edit mode is on only when the caller passed REQUEST_CODE_EDIT_ADDRESS as
            // "requestCode". A missing key (-1) or missing extras means adding.
            editMode = requestCode == CommonConstants.REQUEST_CODE_EDIT_ADDRESS;
            if (editMode) {
                setTitle(getString(R.string.edit_address_label));
            }
        }
        // The app config decides whether the first screen is Places search or manual entry.
        if (Application.getInstance().getConfig().isPlacesEnabled()) {
            return PlacesAddressFragment.newInstance();
        } else {
            return ManualAddressFragment.newInstance();
        }
    }


    @Override
    public boolean isHomeUpEnabled() {
        return true;
    }
    public boolean isEditMode() {
        return editMode;
    }
}

/*
 * Drives the passcode settings screen inside PasscodeActivty, which does the real enabling,
 * disabling and passcode creation. The lock switch state is read from PasscodeManager.passcodeHash
 * when the view is created. Each toggle then calls into the activity and enables or disables the
 * change and auto-lock rows. The auto-lock choice is written straight to
 * PasscodeManager.autolockMs and saved.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.helpers.PasscodeManager.AutolockInterval;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * Turns the app passcode lock on or off and picks the auto-lock interval stored in
 * PasscodeManager.
 */
public class PasscodeConfigureFragment extends BaseFragment {

	private static final String TAG = "PasscodeConfigureFragment"; 

    private SwitchCompat lockSwitch;
    private TextView autolockValue;
    private View changeRow;
    private View autolockRow;
    private View autolockText;
    private PopupMenu autolockMenu;

    public static PasscodeConfigureFragment newInstance() {

		Bundle args = new Bundle();
		args.putInt("layoutIdArg", R.layout.passcode_f_configure);

		PasscodeConfigureFragment fragment = new PasscodeConfigureFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
    protected void bindViews(View v) {
		lockSwitch = findView(R.id.passcode_lockSwitch);
		changeRow = findView(R.id.passcode_changeRow);
		autolockRow = findView(R.id.passcode_autolockRow);
		autolockText = findView(R.id.passcode_autolockText);
		autolockValue = findView(R.id.passcode_autolockValue);
        setOnClickListener(R.id.passcode_lockRow, this::onLockRowClicked);
        setOnClickListener(R.id.passcode_changeRow, this::onChangeRowClicked);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    // Notifies the activity before the base class builds the view. bindViews runs as part of
	    // the base setup, so the view fields are only used after super returns.
	    getPasscodeActivity().onConfigureScreenShown();
		super.onViewCreated(view, savedInstanceState);
        resetToolbar();
		// Stops Android from restoring an old checked state over the value read from
		// PasscodeManager.
		lockSwitch.setSaveEnabled(false);
		// A non-empty stored hash means a passcode exists, so the switch and the dependent rows
		// start enabled.
		boolean hasCode = PasscodeManager.passcodeHash.length() > 0;
		lockSwitch.setChecked(hasCode);
		setAutolockEnabled(hasCode);
		// The listener is attached only after the initial setChecked, so showing the screen does
		// not call setPasscodeEnabled.
		lockSwitch.setOnCheckedChangeListener(this::onLockSwitchChanged);
	}


	private PasscodeActivty getPasscodeActivity() {
		return (PasscodeActivty)getActivity();
	}

    private void onLockRowClicked(View v) {
        // Tapping anywhere on the row flips the switch, which fires onLockSwitchChanged just as a
        // direct tap on the switch would.
        lockSwitch.setChecked( ! lockSwitch.isChecked());
    }

    private void onChangeRowClicked(View v) {
    	openChangePasscode();
    }

	private void onLockSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		onLockToggled(isChecked);
	}

	private void onLockToggled(boolean isChecked) {
	    getPasscodeActivity().setPasscodeEnabled(isChecked);
		setAutolockEnabled(isChecked);
    }

	private void openChangePasscode() {
	    getPasscodeActivity().showPasscodeCreate();
    }

	private void setAutolockEnabled(boolean enabled) {
		changeRow.setEnabled(enabled);
		autolockRow.setEnabled(enabled);
		autolockText.setEnabled(enabled);

        if (enabled) {
            // Maps the stored millisecond value back to a known interval. A value that matches
            // none of them gives null.
            AutolockInterval interval = AutolockInterval.getByMsInterval(PasscodeManager.autolockMs);
            if (interval != null) {
                autolockValue.setText(interval.labelRes);
            }
			else {
				//safety reset of interval to default
				autolockValue.setText(AutolockInterval.FIFTEEN_MINUTES.labelRes);
				PasscodeManager.autolockMs = AutolockInterval.FIFTEEN_MINUTES.msValue;
				PasscodeManager.save();
			}
            autolockRow.setOnClickListener(this::onAutolockRowClicked);
            // The popup menu is rebuilt each time the lock is enabled, with one item per
            // AutolockInterval in declaration order.
            autolockMenu = new PopupMenu(getActivity(), autolockValue, Gravity.RIGHT);
            for (AutolockInterval i: AutolockInterval.values()) {
                autolockMenu.getMenu().add(i.labelRes).setOnMenuItemClickListener(x -> onIntervalSelected(i, x));
            }
        }
        else {
            // The row click is removed together with the menu, so onAutolockRowClicked never runs
            // while autolockMenu is null.
            autolockMenu = null;
            autolockValue.setText("");
            autolockRow.setOnClickListener(null);
        }
	}
	
    private void onAutolockRowClicked(View v) {
        registerPopupMenu(autolockMenu);
        autolockMenu.show();
    }

    private boolean onIntervalSelected(AutolockInterval interval, MenuItem x) {
        autolockValue.setText(interval.labelRes);
        PasscodeManager.autolockMs = interval.msValue;
        PasscodeManager.save();
        // Returning true marks the menu click as handled.
        return true;
    }

}

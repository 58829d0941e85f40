/*
 * Asks for a passcode and hands it to PasscodeActivty, which decides whether it is accepted. One
 * layout serves both modes: the VERIFY argument picks the hint, and it picks whether submit calls
 * verifyPasscode or submitNewPasscode. The length is checked here first, so the activity only sees
 * codes of exactly PASSCODE_LENGTH characters.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * Asks for a passcode of PASSCODE_LENGTH digits: a new one to set (create), or the one set, before the lock's
 * settings open (verify). A wrong one is cleared with a message.
 */
public class PasscodeFragment extends BaseFragment {
    public static final int PASSCODE_LENGTH = 4;
    /**
     * Argument key for the mode; true means verify.
     */
    private static final String VERIFY = "verify";

    private TextInputLayout passcodeLayout;
    private EditText passcodeEdit;

    public static PasscodeFragment newCreateInstance() {
        return newInstance(false);
    }

    public static PasscodeFragment newVerifyInstance() {
        return newInstance(true);
    }

    private static PasscodeFragment newInstance(boolean verify) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.passcode_f);
        args.putBoolean(VERIFY, verify);
        PasscodeFragment fragment = new PasscodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        passcodeLayout = findView(R.id.passcode_layout);
        passcodeEdit = findView(R.id.passcode_edit);
        setOnClickListener(R.id.passcode_submit, this::onSubmitClicked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passcodeLayout.setHint(isVerify() ? R.string.passcode_enter : R.string.passcode_new);
        showKeyboard(passcodeEdit);
    }

    private boolean isVerify() {
        return requireArguments().getBoolean(VERIFY);
    }

    private void onSubmitClicked(View view) {
        String passcode = passcodeEdit.getText().toString();
        PasscodeActivty activity = (PasscodeActivty) requireActivity();
        // A code of any other length, such as "12", shows the length message with 4 filled in and
        // keeps what was typed.
        if (passcode.length() != PASSCODE_LENGTH) {
            passcodeLayout.setError(getString(R.string.passcode_length_error, PASSCODE_LENGTH));
        } else if (isVerify() ? !activity.verifyPasscode(passcode) : !activity.submitNewPasscode(passcode)) {
            passcodeLayout.setError(getString(R.string.passcode_wrong));
            passcodeEdit.setText("");
        }
    }
}

/*
 * Lets the user set a new password with a reset code, sending the E.164 phone, the code and the
 * password to the auth session. The phone is prefilled from the "phone_number" argument and can be
 * edited, with the country picker setting the parsing region. Each of the four fields has a
 * watcher that clears its error and a helper that shows a hint while the field is empty or, for
 * the passwords, shorter than the minimum. Focus changes refresh the same hints. submitReset runs
 * validateForm, parses the phone and compares the two passwords, and only then shows progress and
 * calls resetPassword.
 */
package com.mirotra.customer.core.auth.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.EmailValidator;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import databinding.ResetPasswordViews;
import loading.AuthSessionHost;
import session.AuthSession;
import navigation.AuthView;

public class ResetPasswordFragment extends BaseFragment {
    private static final String TAG = "ResetPasswordFragment";
    /**
     * View binding set in onViewCreated. Every other method goes through it, so none of them may
     * run before that assignment.
     */
    private ResetPasswordViews views;
    /**
     * Makes submitReset return at once while set. It is set just before resetPassword and cleared
     * as soon as that call returns.
     */
    private boolean submitting;

    /**
     * phoneE164 may be null or empty, in which case onViewCreated leaves the phone field blank.
     */
    public static Fragment newInstance(String phoneE164) {
        Fragment fragment = new ResetPasswordFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.auth_f_reset_password);
        arguments.putString("phone_number", phoneE164);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Shows the length hint while the password is shorter than EmailValidator.MIN_PASSWORD_LENGTH
     * and turns the helper off once it reaches it. For example, if the minimum were 6, five
     * characters would show the hint and a sixth would hide it. setHelperText turns the helper
     * back on if the text gets shorter again.
     */
    private void updatePasswordHelper() {
        if (views.passwordEdit.length() < EmailValidator.MIN_PASSWORD_LENGTH) {
            views.passwordLayout.setHelperText(getString(R.string.password_length_error, EmailValidator.MIN_PASSWORD_LENGTH));
        } else {
            views.passwordLayout.setHelperTextEnabled(false);
        }
    }

    private void submitReset() {
        if (submitting) {
            return;
        }

        // The fields are read here for the request; validateForm reads them again for its own
        // checks.
        String code = views.codeEdit.getText().toString();
        String password = views.passwordEdit.getText().toString();
        String confirmPassword = views.confirmPasswordEdit.getText().toString();
        String phone = views.phoneEdit.getText().toString().trim();

        // The password mismatch check runs only after validateForm passes and the phone parses, so
        // field errors are shown before a mismatch.
        if (validateForm()) {
            try {
                PhoneNumberUtil pUtil = PhoneNumberUtil.getInstance();
                // A phone without a leading "+" is read in the picker's region; "020 7946 0018"
                // with GB gives "+442079460018". Parse failures go to the catch below.
                Phonenumber.PhoneNumber phoneNumber = pUtil.parse(phone, views.countryPicker.getPickedCallingCode().cca2);
                String phoneE164 = pUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                if (CollectionUtils.isEmpty(phone)) {
                    views.phoneLayout.setErrorEnabled(true);
                    views.phoneLayout.setError(getString(R.string.cannot_be_empty));
                }
                // A mismatch marks both password layouts and shows a message. It returns before
                // progress is shown or the flag is set.
                if (!password.equals(confirmPassword)) {
                    views.passwordLayout.setErrorEnabled(true);
                    views.passwordLayout.setError(getString(R.string.passwords_dont_match));
                    views.confirmPasswordLayout.setErrorEnabled(true);
                    views.confirmPasswordLayout.setError(getString(R.string.passwords_dont_match));
                    MessageHelper.showMessage(this, R.string.passwords_dont_match);
                    return;
                }
                submitting = true;
                getAuthHost().showProgress();
                getAuthSession().resetPassword(requireActivity(),
                        phoneE164,
                        code,
                        password,
                        null);
                submitting = false;
            } catch (NumberParseException e) {
                views.phoneLayout.setErrorEnabled(true);
                views.phoneLayout.setError(getString(R.string.phone_not_valid));
                getAuthHost().hideProgress();
            }
        }
    }

    /**
     * The empty-phone message goes into the helper text, not the error. Errors come from
     * validateForm and are cleared by the watcher.
     */
    private void updatePhoneHelper() {
        if (views.phoneEdit.length() == 0) {
            views.phoneLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else {
            views.phoneLayout.setHelperTextEnabled(false);
        }
    }

    private void updateConfirmHelper() {
        if (views.confirmPasswordEdit.length() < EmailValidator.MIN_PASSWORD_LENGTH) {
            views.confirmPasswordLayout.setHelperText(getString(R.string.password_length_error, EmailValidator.MIN_PASSWORD_LENGTH));
        } else {
            views.confirmPasswordLayout.setHelperTextEnabled(false);
        }
    }

    /**
     * Sets every error it finds instead of stopping at the first. An empty phone gets an error
     * message but, unlike the code and password checks, does not make the result false;
     * submitReset then fails to parse it.
     */
    private boolean validateForm() {
        boolean isValid = true;
        String code = views.codeEdit.getText().toString();
        String password = views.passwordEdit.getText().toString();
        String confirmPassword = views.confirmPasswordEdit.getText().toString();
        String phone = views.phoneEdit.getText().toString().trim();

        if (CollectionUtils.isEmpty(phone)) {
            views.phoneLayout.setErrorEnabled(true);
            views.phoneLayout.setError(getString(R.string.cannot_be_empty));
        }

        final String errorCode = EmailValidator.validateRequired(code);
        if (errorCode != null) {
            isValid = false;
            views.codeLayout.setErrorEnabled(true);
            views.codeLayout.setError(errorCode);
        }

        // Each password is checked by validatePassword on its own; whether the two are equal is
        // checked in submitReset.
        final String errorPassword = EmailValidator.validatePassword(password);
        if (errorPassword != null) {
            isValid = false;
            views.passwordLayout.setErrorEnabled(true);
            views.passwordLayout.setError(errorPassword);
        }

        final String errorConfirm = EmailValidator.validatePassword(confirmPassword);
        if (errorConfirm != null) {
            isValid = false;
            views.confirmPasswordLayout.setErrorEnabled(true);
            views.confirmPasswordLayout.setError(errorConfirm);
        }

        return isValid;
    }

    /**
     * Shows a hint while the code is empty and turns the helper off once anything is typed.
     */
    private void updateCodeHelper() {
        if (views.codeEdit.length() == 0) {
            views.codeLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else {
            views.codeLayout.setHelperTextEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        // Bound first, because every view access below goes through this object.
        views = ResetPasswordViews.bind(view);

        // The locale country is the starting region for the picker and the field; a prefilled
        // phone with a known region replaces it.
        String localeRegion = Application.getInstance().getSettings().getCountryCode();

        views.countryPicker.setCodeByCca2(localeRegion);
        views.phoneEdit.setRegion(localeRegion);
        views.countryPicker.setVisibility(AppUtils.isCountryPickerEnabled() ? View.VISIBLE : View.GONE);
        views.countryPicker.setOnCodePickedListener(this::onCountryPicked);

        // Arguments are used without a null check, so the fragment must be created with
        // newInstance.
        String phoneFromArguments = arguments.getString("phone_number");
        if (!TextUtils.isEmpty(phoneFromArguments)) {
            if (!AppUtils.isCountryPickerEnabled())
                views.phoneEdit.setText(phoneFromArguments);
            else {
                try {
                    // With a null default region, only a number with a leading "+" parses;
                    // "+442079460018" yields GB and is shown as "020 7946 0018".
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phoneFromArguments, null);
                    String codeCca2 = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    if (!TextUtils.isEmpty(codeCca2)) {
                        views.countryPicker.setCodeByCca2(codeCca2);
                        views.phoneEdit.setRegion(codeCca2);
                    }
                    // This setText runs before the watchers below are added, so the prefilled
                    // value does not update the helpers until the user focuses or edits the field.
                    views.phoneEdit.setText(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                } catch (NumberParseException e) {
                    Logger.error(e);
                    views.phoneLayout.setErrorEnabled(true);
                    views.phoneLayout.setError(getString(R.string.phone_not_valid));
                }
            }
        }

        // Any edit to the phone clears its error and refreshes the empty-field hint; the other
        // three watchers follow the same pattern.
        views.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                views.phoneLayout.setErrorEnabled(false);
                updatePhoneHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        views.phoneEdit.setOnFocusChangeListener(this::onPhoneFocusChanged);

        views.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                views.codeLayout.setErrorEnabled(false);
                updateCodeHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        views.codeEdit.setOnFocusChangeListener(this::onCodeFocusChanged);

        views.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                views.passwordLayout.setErrorEnabled(false);
                updatePasswordHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        views.passwordEdit.setOnFocusChangeListener(this::onPasswordFocusChanged);
        views.confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                views.confirmPasswordLayout.setErrorEnabled(false);
                updateConfirmHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        views.confirmPasswordEdit.setOnFocusChangeListener(this::onConfirmFocusChanged);
        // Progress is hidden and the button enabled only after every listener is in place, so a
        // tap can reach submitReset only with the form fully wired.
        getAuthHost().setActionButton(getString(R.string.reset), this::onResetClicked);
        getAuthHost().hideProgress();
        getAuthHost().setActionButtonEnabled(true);
    }


    /**
     * Ignores hasFocus, so the hint is refreshed both when entering and when leaving the field;
     * the other focus handlers do the same.
     */
    private void onConfirmFocusChanged(View v, boolean hasFocus) {
        updateConfirmHelper();
    }

    private void onResetClicked(View v) {
        submitReset();
    }

    private AuthView getAuthHost() {
        return (AuthView) getActivity();
    }

    private AuthSession getAuthSession() {
        return ((AuthSessionHost) requireActivity()).getAuthSession();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private void onCountryPicked(Country country) {
        // Updates only the field's region; submitReset reads the region from the picker itself.
        views.phoneEdit.setRegion(country.cca2);
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        updatePhoneHelper();
    }

    private void onCodeFocusChanged(View v, boolean hasFocus) {
        updateCodeHelper();
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        updatePasswordHelper();
    }

}

/*
 * Signs a user in with a phone number and a password, or with an SMS code when the app config
 * enables SMS login and a saved phone exists. onViewCreated reads the after-registration and
 * captcha flags, and binds the host's action button, the keyboard Go key and the forgot-password
 * link to handlers that carry the captcha flag. It then prefills the phone from the saved one.
 * submitLogin validates both fields, converts the phone to E.164 and either calls the session's
 * login or opens a captcha dialog. Errors are set by the validators on submit, and by text
 * watchers and focus listeners while typing.
 */
package com.mirotra.customer.core.auth.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaDialogs;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.EmailValidator;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import api.ApiResponse;
import loading.AuthSessionHost;
import session.AuthSession;
import navigation.AuthView;
import phone.SavedPhone;

/**
 * The captcha and after-registration flags live only in onViewCreated locals and the lambdas that
 * capture them, not in fields.
 */
public class LoginFragment extends BaseFragment {

    private static final String TAG = "LoginFragment";

    PhoneNumberEditText phoneEdit;
    EditText passwordEdit;
    TextInputLayout passwordInputLayout;
    TextInputLayout phoneInputLayout;
    CountryListPicker countryCodePicker;
    TextView forgotPasswordText;
    TextView smsInfoText;

    /**
     * Checks both fields and sets every error it finds before returning, so one submit can mark
     * the phone and the password together. The password is not trimmed, unlike the phone.
     */
    private boolean validateInputs() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        boolean isValid = true;
        final String errorPhone = EmailValidator.validatePhone(phone);
        if (errorPhone != null) {
            isValid = false;
            phoneInputLayout.setErrorEnabled(true);
            phoneInputLayout.setError(errorPhone);
        }
        final String errorPassword = EmailValidator.validateRequired(password);
        if (errorPassword != null) {
            isValid = false;
            passwordInputLayout.setErrorEnabled(true);
            passwordInputLayout.setError(errorPassword);
        }
        return isValid;
    }

    /**
     * Runs on both gaining and losing focus, and only ever clears the phone error when the field
     * has text; it never sets one.
     */
    private void onPhoneFocusChanged(View view, boolean hasFocus) {
        if (phoneEdit.length() > 0) {
            phoneInputLayout.setErrorEnabled(false);
        }
    }

    /**
     * Same rule as the phone: clears the password error on any focus change while the field has
     * text.
     */
    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (passwordEdit.length() > 0) {
            passwordInputLayout.setErrorEnabled(false);
        }
    }

    /**
     * Passes the flag on so the forgot-password screen follows the same captcha rule as this one.
     */
    private void onForgotPasswordClicked(boolean captchaRequired, View view) {
        hideKeyboard();
        getAuthSession().openForgotPassword(captchaRequired);
    }

    /**
     * Stores the layout resource and both flags in the arguments, where onViewCreated reads them
     * back.
     */
    public static Fragment newInstance(final boolean afterRegistration, final boolean captchaRequired) {
        Fragment fragment = new LoginFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.auth_f_login);
        arguments.putBoolean("after_registration", afterRegistration);
        arguments.putBoolean("captcha_required", captchaRequired);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        phoneEdit = findView(R.id.home_phone_edit);
        passwordEdit = findView(R.id.password_edit);
        passwordInputLayout = findView(R.id.password_edit_layout);
        phoneInputLayout = findView(R.id.home_phone_input_layout);
        countryCodePicker = findView(R.id.country_code);
        // Hiding the picker does not take it out of parsing: submitLogin still reads its region,
        // which is the locale region unless a saved phone changed it.
        countryCodePicker.setVisibility(AppUtils.isCountryPickerEnabled() ? View.VISIBLE : View.GONE);
        forgotPasswordText = findView(R.id.forgetPassword_text);
        smsInfoText = findView(R.id.info_about_sms_code);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        boolean afterRegistration;
        boolean captchaRequired;
        // Both branches assign the locals so that they are definitely assigned and effectively
        // final, which the lambdas below require.
        if (arguments != null) {
            afterRegistration = arguments.getBoolean("after_registration");
            captchaRequired = arguments.getBoolean("captcha_required");
        } else {
            captchaRequired = false;
            afterRegistration = false;
        }
        // The button, the Go key and the forgot link all capture the same captchaRequired value.
        getAuthHost().setActionButton(getString(R.string.sign_in_button), v -> onLoginClicked(captchaRequired, v));

        getAuthHost().hideProgress();
        getAuthHost().setActionButtonEnabled(true);

        // Read early but used only after the watchers are registered, so that setting its text
        // below also runs the phone watcher.
        SavedPhone lastLoggedInUser = getAuthSession().getSavedPhone();

        // The locale country from settings is the starting region for the picker and the field,
        // until the saved phone or a pick changes it.
        String localeRegion = Application.getInstance().getSettings().getCountryCode();
        countryCodePicker.setCodeByCca2(localeRegion);
        phoneEdit.setRegion(localeRegion);
        phoneEdit.setOnFocusChangeListener(this::onPhoneFocusChanged);
        // Shows the empty-field error as soon as the phone is cleared and removes it for any
        // non-empty text.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (phoneEdit.length() == 0) {
                    phoneInputLayout.setErrorEnabled(true);
                    phoneInputLayout.setError(getString(R.string.cannot_be_empty));
                } else
                    phoneInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Pressing Go on the keyboard submits in the same way as the action button.
        passwordEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(captchaRequired, v, actionId, event));
        passwordEdit.setOnFocusChangeListener(this::onPasswordFocusChanged);
        // Same empty-field rule as the phone watcher, applied to the password layout.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (passwordEdit.length() == 0) {
                    passwordInputLayout.setErrorEnabled(true);
                    passwordInputLayout.setError(getString(R.string.cannot_be_empty));
                } else
                    passwordInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        countryCodePicker.setOnCodePickedListener(this::onCountryPicked);

        if (lastLoggedInUser != null) {
            String phone = "";
            // Without the picker, the saved phone is used exactly as stored.
            if (!AppUtils.isCountryPickerEnabled())
                phone = lastLoggedInUser.getPhone();
            else {
                try {
                    // With a null default region, only a number with a leading "+" parses;
                    // "+442079460018" yields region GB and the national form "020 7946 0018".
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(lastLoggedInUser.getPhone(), null);
                    String codeCca2 = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    // If no region is found, the locale region set above stays in effect.
                    if (!TextUtils.isEmpty(codeCca2)) {
                        countryCodePicker.setCodeByCca2(codeCca2);
                        phoneEdit.setRegion(codeCca2);
                    }
                    phone = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                } catch (NumberParseException e) {
                    Logger.error(e);
                    phoneInputLayout.setErrorEnabled(true);
                    phoneInputLayout.setError(getString(R.string.phone_not_valid));
                }
            }
            // The phone watcher is already registered, so this call runs it as well. An empty
            // phone is not set, so a parse error stays shown.
            if (!TextUtils.isEmpty(phone))
                phoneEdit.setText(phone);

            // When SMS login is enabled, the password field becomes a numeric code field and the
            // forgot-password link is hidden. This happens only when a saved phone exists.
            if (Application.getInstance().getConfig().isSmsLoginEnabled()) {
                passwordEdit.setHint(getString(R.string.password_or_code_from_sms));
                passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                smsInfoText.setVisibility(View.VISIBLE);
                smsInfoText.setText(getString(R.string.info_about_sms_code));
                forgotPasswordText.setVisibility(View.GONE);
                // Straight after registration, no code is requested on opening the screen.
                if (!afterRegistration) {
                    // Sends the saved phone (E.164). The response is ignored, and
                    // failures are only logged.
                    if (captchaRequired)
                        CaptchaDialogs.showForLogin(requireActivity(), null, lastLoggedInUser.getPhone(), "");
                    else
                        Application.getInstance().getAuthApi().sendSmsCode(lastLoggedInUser.getPhone(), null).subscribe(LoginFragment::onSmsCodeRequested, throwable -> Logger.error(throwable));
                }
            }
        }

        forgotPasswordText.setOnClickListener(v -> onForgotPasswordClicked(captchaRequired, v));
    }

    /**
     * Progress is shown before parsing, so the parse-error branch has to hide it again.
     */
    public void submitLogin(final boolean captchaRequired) {
        if (validateInputs()) {
            getAuthHost().showProgress();
            hideKeyboard();

            String phone = phoneEdit.getText().toString().trim();
            try {
                PhoneNumberUtil pUtil = PhoneNumberUtil.getInstance();
                // A phone without "+" is read in the picker's region, so "020 7946 0018" with GB
                // becomes "+442079460018".
                Phonenumber.PhoneNumber phoneNumber = pUtil.parse(phone, countryCodePicker.getPickedCallingCode().cca2);
                String phoneE164 = pUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

                String password = passwordEdit.getText().toString();
                // The captcha branch hides progress and passes the session, E.164 phone and
                // password to the dialog instead of calling login here.
                if (captchaRequired) {
                    getAuthHost().hideProgress();
                    CaptchaDialogs.showForLogin(requireActivity(), getAuthSession(), phoneE164, password);
                } else
                    getAuthSession().login(requireActivity(), phoneE164, password, null);

            } catch (NumberParseException e) {
                phoneInputLayout.setErrorEnabled(true);
                phoneInputLayout.setError(getString(R.string.phone_not_valid));
                getAuthHost().hideProgress();
            }
        }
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

    private void onLoginClicked(final boolean captchaRequired, View v) {
        submitLogin(captchaRequired);
    }

    /**
     * Returns true, consuming the event, only for IME_ACTION_GO; any other action returns false
     * and goes on to the default handling.
     */
    private boolean onEditorAction(final boolean captchaRequired, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitLogin(captchaRequired);
            return true;
        }
        return false;
    }

    /**
     * Updates only the field's region; submitLogin reads the region from the picker itself.
     */
    private void onCountryPicked(Country country) {
        phoneEdit.setRegion(country.cca2);
    }

    private static void onSmsCodeRequested(ApiResponse response) {}

}

/*
 * Collects a phone number, converts it to E.164 with libphonenumber and passes it to the auth
 * session for a password reset, either directly or through a captcha dialog. onViewCreated reads
 * the captcha flag from the arguments and binds the host's action button to submitRecovery. It
 * also seeds the country picker and phone field with the locale region and prefills a saved phone.
 * The view fields looked up in bindViews are used by every later method. A separate link sends a
 * user who already has a code to the reset screen with whatever phone is typed.
 */
package com.mirotra.customer.core.auth.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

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

import loading.AuthSessionHost;
import session.AuthSession;
import navigation.AuthView;
import phone.SavedPhone;

/**
 * Screen that takes a phone number and asks the auth presenter to send a password reset,
 * optionally through a captcha dialog first. The host activity must implement both AuthView and
 * AuthSessionHost, or the casts below throw.
 */
public class ForgetPasswordFragment extends BaseFragment {

    /**
     * Phone field whose region is set from the locale, then from a saved phone or a country pick.
     */
    PhoneNumberEditText phoneEdit;
    CountryListPicker countryCodePicker;
    TextInputLayout phoneInputLayout;
    private static final String TAG = "ForgetPasswordFragment";
    /**
     * Read from the "captcha_required" argument in onViewCreated; it stays false when the fragment
     * has no arguments.
     */
    private boolean captchaRequired = false;

    @Override
    protected void bindViews(View view) {
        phoneEdit = findView(R.id.home_phone_edit);
        phoneInputLayout = findView(R.id.home_phone_input_layout);
        countryCodePicker = findView(R.id.country_code);
        // Hiding the picker does not take it out of parsing: submitRecovery still reads its
        // region, which is the locale region set in onViewCreated.
        countryCodePicker.setVisibility(AppUtils.isCountryPickerEnabled() ? View.VISIBLE : View.GONE);
        setOnClickListener(R.id.auth_alreadyHaveResetCode, this::onAlreadyHaveResetCode);
    }

    /**
     * Returns false and shows the validator's message when validatePhone returns a non-null error.
     * A valid phone leaves any earlier error in place; the text watcher clears it.
     */
    private boolean validatePhone(String phone) {
        final String errorMessage = EmailValidator.validatePhone(phone);
        boolean isValid = true;
        if (errorMessage != null) {
            phoneInputLayout.setErrorEnabled(true);
            phoneInputLayout.setError(errorMessage);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Puts the layout resource and the captcha flag into the fragment arguments, which Android
     * keeps when the fragment is re-created.
     */
    public static Fragment newInstance(final boolean isCaptchaRequired) {
        Fragment fragment = new ForgetPasswordFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.auth_f_forget_password);
        arguments.putBoolean("captcha_required", isCaptchaRequired);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void submitRecovery(final boolean captchaRequired) {
        // Null text is treated as an empty string, and surrounding spaces are trimmed before
        // validation.
        String phone = (phoneEdit.getText() != null) ? phoneEdit.getText().toString().trim() : "";
        if (validatePhone(phone)) {
            try {
                PhoneNumberUtil pUtil = PhoneNumberUtil.getInstance();
                // The picker's region is the default for numbers typed without a leading plus. For
                // example, "020 7946 0018" with region GB becomes "+442079460018", while a number
                // starting with "+" keeps its own country code.
                Phonenumber.PhoneNumber phoneNumber = pUtil.parse(phone, countryCodePicker.getPickedCallingCode().cca2);
                String phoneE164 = pUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

                // Progress is shown before either branch runs. On the captcha branch it stays
                // shown while the dialog is open.
                getAuthHost().showProgress();
                hideKeyboard();
                if (captchaRequired) {
                    CaptchaDialogs.showForPasswordRecovery(requireActivity(), getAuthSession(), phoneE164);
                } else {
                    getAuthSession().requestPasswordReset(requireActivity(), phoneE164, null);
                }
            } catch (NumberParseException e) {
                phoneInputLayout.setErrorEnabled(true);
                phoneInputLayout.setError(getString(R.string.phone_not_valid));
                getAuthHost().hideProgress();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            captchaRequired = arguments.getBoolean("captcha_required");
        }

        // The lambda reads the captchaRequired field when the button is tapped, after it has been
        // set from the arguments above.
        getAuthHost().setActionButton(getString(R.string.recovery_button), v -> submitRecovery(captchaRequired));

        getAuthHost().hideProgress();
        getAuthHost().setActionButtonEnabled(true);
        // The locale country from settings is the starting region for both the picker and the
        // phone field, until a saved phone or a pick changes it.
        String localeRegion = Application.getInstance().getSettings().getCountryCode();
        countryCodePicker.setCodeByCca2(localeRegion);
        phoneEdit.setRegion(localeRegion);

        // Shows the empty-field error as soon as the text is cleared and removes it for any
        // non-empty text. Because it is registered before the prefill below, it also runs for the
        // saved phone.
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

        countryCodePicker.setOnCodePickedListener(this::onCountryPicked);

        SavedPhone savedPhone = getAuthSession().getSavedPhone();
        if (savedPhone != null) {
            // Without the picker, the saved phone is shown exactly as stored.
            if (!AppUtils.isCountryPickerEnabled())
                phoneEdit.setText(savedPhone.getPhone());
            else {
                try {
                    // With a null default region, only a number with a leading "+" parses. A saved
                    // "+442079460018" yields region GB and is shown as "020 7946 0018".
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(savedPhone.getPhone(), null);
                    String codeCca2 = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    // When no region is found, the locale region set above stays in place.
                    if (!TextUtils.isEmpty(codeCca2)) {
                        countryCodePicker.setCodeByCca2(codeCca2);
                        phoneEdit.setRegion(codeCca2);
                    }
                    phoneEdit.setText(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                } catch (NumberParseException e) {
                    phoneInputLayout.setErrorEnabled(true);
                    phoneInputLayout.setError(getString(R.string.phone_not_valid));
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Casts the host activity; requireActivity throws if the fragment is not attached.
     */
    private AuthView getAuthHost() {
        return (AuthView) requireActivity();
    }

    private AuthSession getAuthSession() {
        return ((AuthSessionHost) requireActivity()).getAuthSession();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private void onAlreadyHaveResetCode(View view) {
        // Passes the raw typed text, neither validated nor converted to E.164.
        getAuthSession().openResetPassword(phoneEdit.getText().toString());
    }

    private void onCountryPicked(Country country) {
        // Keeps the field's region in step with the picker; submitRecovery reads the region from
        // the picker itself.
        phoneEdit.setRegion(country.cca2);
    }
}

package com.mirotra.customer.core.auth.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.EmailValidator;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Locale;

import analytics.Analytics;
import databinding.AuthBinding;
import loading.LoadingView;
import navigation.AuthView;
import phone.SavedPhone;
import session.AuthSession;
import webview.AuthWebViewParams;

/**
 * Phone sign-in screen. The host activity must implement both AuthView and LoadingView, because
 * getNavigationHost() and getSession() cast requireActivity() to each of them.
 */
public class AuthFragment extends BaseFragment {

    private static final String TAG = "AuthFragment";

    private AuthBinding binding;
    private final boolean tenantSettingsEnabled = false;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * The layout is passed in the arguments under "layoutIdArg" rather than inflated here, so
     * every instance must be created through this factory.
     */
    public static AuthFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f);
        AuthFragment fragment = new AuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = AuthBinding.bind(view);

        Analytics.logScreen("mirotra.customer.auth.main");

        // The Proceed button and the keyboard's Go action both lead to submit(), so validation and
        // parsing stay in one place.
        getNavigationHost().setActionButton(getString(R.string.proceed), this::onProceedClick);
        getNavigationHost().hideProgress();
        getNavigationHost().setActionButtonVisible(true);

        binding.countryCodePicker.setVisibility(AppUtils.isCountryPickerEnabled() || tenantSettingsEnabled ? View.VISIBLE : View.GONE);
        binding.privacyPolicy.setOnClickListener(this::onPrivacyPolicyClick);

        // Length of the trailing part of the localized request text that gets underlined
        int customTermsCutLength = 14;
        // Russian-language locales underline a longer tail of the request text than the default.
        if (Locale.getDefault().getLanguage().contains("ru")) {
            customTermsCutLength = 47;
        }
        SpannableString text = new SpannableString(requireContext().getString(R.string.legal_privacy_policy_request));
        // This underlines the last customTermsCutLength characters. The localized string must be
        // at least that long, or the start index goes negative and setSpan throws. For example, a
        // 60-character string with a cut of 14 underlines characters 46 to 59.
        text.setSpan(new UnderlineSpan(), text.length() - customTermsCutLength, text.length(), 0);

        binding.privacyPolicy.setText(text);
        binding.termsOfService.setOnClickListener(this::onTermsClick);

        // The region-settings country seeds both the picker and the input's region, so a number
        // typed without a country code is read against it.
        String countryCode = Application.getInstance().getSettings().getCountryCode();

        if (tenantSettingsEnabled) {
            binding.countryCodePicker.setCodeByTenantSettings();
        } else {
            binding.countryCodePicker.setCodeByCca2(countryCode);
        }

        binding.countryCodePicker.setOnCodePickedListener(this::onCountryPicked);

        binding.phoneInput.setRegion(countryCode);
        binding.phoneInput.setOnEditorActionListener(this::onEditorAction);
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (binding.phoneInput.length() == 0) {
                    binding.phoneInputLayout.setErrorEnabled(true);
                    binding.phoneInputLayout.setError(getString(R.string.cannot_be_empty));
                } else {
                    binding.phoneInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // When a saved phone exists, the form is prefilled with it.
        final SavedPhone savedPhone = getSession().getSavedPhone();
        if (savedPhone != null) {
            if (AppUtils.isCountryPickerEnabled() || tenantSettingsEnabled) {
                // Parsing with a null default region only works for numbers stored in
                // international "+" form. Anything else throws, and the field shows "phone not
                // valid" instead of being prefilled.
                try {
                    final PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(savedPhone.getPhone(), null);
                    final String parsedRegionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    // The region can be null or empty when no single region matches. The default
                    // country is then kept, and the number is still shown.
                    if (!TextUtils.isEmpty(parsedRegionCode)) {
                        if (tenantSettingsEnabled) {
                            binding.countryCodePicker.setCodeByTenantSettings();
                        } else {
                            binding.countryCodePicker.setCodeByCca2(parsedRegionCode);
                        }
                        binding.phoneInput.setRegion(parsedRegionCode);
                    }
                    // NATIONAL format drops the country code, so the picker and input region must
                    // already match the number; that is why they are set above first.
                    final String nationalFormatNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    binding.phoneInput.setText(nationalFormatNumber);
                } catch (NumberParseException e) {
                    Logger.error(e);
                    binding.phoneInputLayout.setErrorEnabled(true);
                    binding.phoneInputLayout.setError(getString(R.string.phone_not_valid));
                }
            } else {
                // With the picker hidden, the stored string is shown exactly as saved, without
                // reformatting.
                binding.phoneInput.setText(savedPhone.getPhone());
            }
        }

        // A legal link is shown only when its URL is configured. Its click listener is still
        // attached, but a hidden view cannot be tapped.
        binding.privacyPolicy.setVisibility(TextUtils.isEmpty(Application.getInstance().getLegalSettings().getPrivacyPolicyUrl()) ? View.GONE : View.VISIBLE);
        binding.termsOfService.setVisibility(TextUtils.isEmpty(Application.getInstance().getLegalSettings().getTermsOfServiceUrl()) ? View.GONE : View.VISIBLE);
    }

    private AuthView getNavigationHost() {
        return (AuthView) requireActivity();
    }

    private void onProceedClick(View v) {
        submit();
    }

    private void onCountryPicked(Country country) {
        binding.phoneInput.setRegion(country.cca2);
    }

    /**
     * Only IME_ACTION_GO is consumed. Returning false for other actions leaves them to the default
     * editor handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submit();

            return true;
        }

        return false;
    }

    private AuthSession getSession() {
        return ((LoadingView) requireActivity()).getAuthSession();
    }

    /**
     * Validates the phone, then logs in with it in E.164 form. Progress is shown only after
     * validation passes, so a rejected entry never leaves the spinner running.
     */
    public void submit() {
        boolean success = validatePhone();

        if (!success) {
            return;
        }

        getNavigationHost().showProgress();
        hideKeyboard();

        try {
            final String phone = binding.phoneInput.getText().toString().trim();
            // The picker's region resolves national input. For example, a national number picked
            // with GB becomes "+44…" in E.164.
            PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phone, binding.countryCodePicker.getPickedCallingCode().cca2);
            String e164PhoneNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

            getSession().login(requireActivity(), e164PhoneNumber, "");

        } catch (NumberParseException e) {
            binding.phoneInputLayout.setErrorEnabled(true);
            binding.phoneInputLayout.setError(getString(R.string.phone_not_valid));
            Logger.error(e);
            // On a parse failure the spinner is hidden again so the user can correct the number.
            getNavigationHost().hideProgress();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private boolean validatePhone() {
        // Null text counts as invalid. Otherwise the trimmed text goes to the validator, and a
        // null result means it is valid.
        if (binding.phoneInput.getText() != null) {
            String error = EmailValidator.validatePhone(binding.phoneInput.getText().toString().trim());
            if (error != null) {
                binding.phoneInputLayout.setErrorEnabled(true);
                binding.phoneInputLayout.setError(error);
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void onPrivacyPolicyClick(View v) {
        // The host prepares for navigation before the web view opens, the same way for both legal
        // links.
        getNavigationHost().prepareForNavigation();

        final AuthWebViewParams params = new AuthWebViewParams(getString(R.string.legal_privacy_policy_title), Application.getInstance().getLegalSettings().getPrivacyPolicyUrl());

        getNavigationHost().openWebView(params);
    }

    private void onTermsClick(View v) {
        getNavigationHost().prepareForNavigation();

        final AuthWebViewParams params = new AuthWebViewParams(getString(R.string.legal_terms_service_title), Application.getInstance().getLegalSettings().getTermsOfServiceUrl());

        getNavigationHost().openWebView(params);
    }
}

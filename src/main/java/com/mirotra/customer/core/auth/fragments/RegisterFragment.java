package com.mirotra.customer.core.auth.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaDialogs;
import com.mirotra.customer.core.auth.network.dto.AccountType;
import com.mirotra.customer.core.auth.network.dto.AuthResponseDto;
import com.mirotra.customer.core.auth.network.dto.CustomerField;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.analytics.firebase.FunnelEvent;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.BirthdayDatePickerDialog;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.EmailValidator;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ResourceHelper;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import analytics.Analytics;
import databinding.RegisterBinding;
import loading.LoadingView;
import navigation.AuthView;
import phone.SavedPhone;
import session.AuthSession;

/**
 * Registration form whose visible fields, and their order, come from the server's field list in
 * customerInfo. Without customerInfo, the layout stays as inflated.
 */
public class RegisterFragment extends BaseFragment {

    private static final String TAG = "RegisterFragment";

    /**
     * customerInfo is passed as a Gson JSON string in the arguments, so it is rebuilt from the
     * same bundle whenever the fragment is recreated.
     */
    private static final String PARAM_CUSTOMER_INFO = "ex_customer_info";
    private AuthResponseDto customerInfo;

    private RegisterBinding binding;

    private static final int MIN_NAME_LENGTH = 2;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String customerInfoString = arguments.getString(PARAM_CUSTOMER_INFO);
            if (!TextUtils.isEmpty(customerInfoString)) {
                this.customerInfo = JsonUtils.getGson().fromJson(customerInfoString, AuthResponseDto.class);
            }
        }

        // This runs on every creation, including recreation after a configuration change.
        Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_REGISTRATION);
    }

    public static Fragment newInstance(AuthResponseDto customerInfo) {
        Fragment fragment = new RegisterFragment();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_register);

        // A null customerInfo writes no key, and onCreate then leaves the field null.
        if (customerInfo != null) {
            String customerInfoString = JsonUtils.getGson().toJson(customerInfo);
            args.putString(PARAM_CUSTOMER_INFO, customerInfoString);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = RegisterBinding.bind(view);

        getNavigationHost().setActionButton(getString(R.string.register_button), this::onRegisterClick);
        getNavigationHost().hideProgress();
        getNavigationHost().setActionButtonVisible(true);

        Drawable arrowIcon = ResourceHelper.getTintedDrawable(R.drawable.ic_arrow_spinner, R.color.line_normal);
        binding.birthdayInput.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon , null);
        // Removing the key listener makes the birthday field keyboard-proof. It changes only
        // through the date picker via setBirthDate.
        binding.birthdayInput.setKeyListener(null);
        binding.birthdayInput.setOnFocusChangeListener(this::onBirthdayFocusChanged);

        binding.countryCodePicker.setVisibility(AppUtils.isCountryPickerEnabled() ? View.VISIBLE : View.GONE);
        String countryCode = Application.getInstance().getSettings().getCountryCode();
        binding.countryCodePicker.setCodeByCca2(countryCode);
        binding.phoneInput.setRegion(countryCode);
        binding.countryCodePicker.setOnCodePickedListener(this::onCountryPicked);

        // Prefill follows the same rules as the sign-in screen: international numbers are
        // reformatted to national form when the picker is enabled, and shown raw otherwise.
        final SavedPhone savedPhone = getSession().getSavedPhone();
        if (savedPhone != null) {
            if (AppUtils.isCountryPickerEnabled()) {
                try {
                    final PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(savedPhone.getPhone(), null);
                    final String parsedRegionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    if (!TextUtils.isEmpty(parsedRegionCode)) {
                        binding.countryCodePicker.setCodeByCca2(parsedRegionCode);
                        binding.phoneInput.setRegion(parsedRegionCode);
                    }
                    final String nationalFormatNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    binding.phoneInput.setText(nationalFormatNumber);
                } catch (NumberParseException e) {
                    Logger.error(e);
                }
            } else {
                binding.phoneInput.setText(savedPhone.getPhone());
            }
        }

        if (customerInfo != null) {
            // Every optional view is detached, then only the server-listed fields are re-added in
            // server order. Detached views have no parent, so getTextIfVisible returns null for
            // them and their values are never sent.
            binding.fieldsContainer.removeAllViews();
            // Each field type may appear only once. A second addView of an already attached view
            // throws IllegalStateException.
            if (customerInfo.fields != null && !customerInfo.fields.isEmpty()) {
                for (CustomerField field : customerInfo.fields) {
                    switch (field.type) {
                        case EMAIL:
                            binding.fieldsContainer.addView(binding.emailInputLayout);
                            binding.emailInput.setText(field.value);
                            binding.emailInputLayout.setHint(R.string.email_hint);

                            // A required email is validated live. An optional one only shows a
                            // "not required" hint while focused.
                            if (field.required) {
                                binding.emailInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        validateEmail();
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                    }
                                });
                                binding.emailInput.setOnFocusChangeListener(this::onRequiredEmailFocusChanged);
                            } else {
                                binding.emailInput.setOnFocusChangeListener(this::onOptionalEmailFocusChanged);
                            }

                            break;
                        case FIRST_NAME:
                            binding.fieldsContainer.addView(binding.firstNameInputLayout);
                            binding.firstNameInput.setText(field.value);
                            binding.firstNameInputLayout.setHint(R.string.first_name_hint);
                            binding.firstNameInput.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    validateFirstName();
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                }
                            });
                            binding.firstNameInput.setOnFocusChangeListener(this::onFirstNameFocusChanged);
                            break;
                        case LAST_NAME:
                            binding.fieldsContainer.addView(binding.lastNameInputLayout);
                            binding.lastNameInput.setText(field.value);
                            binding.lastNameInputLayout.setHint(R.string.last_name_hint);
                            binding.lastNameInput.setOnFocusChangeListener(this::onLastNameFocusChanged);
                            break;
                        case BIRTHDAY:
                            binding.fieldsContainer.addView(binding.birthdayInputLayout);
                            // An empty server value passes null, which leaves the field blank and
                            // only clears its error.
                            setBirthDate(TextUtils.isEmpty(field.value) ? null : DisplayFormatter.parseIsoUtc(field.value));
                            binding.birthdayInputLayout.setHint(R.string.birthday_hint);
                            break;
                        case PHONE:
                            // The picker and the phone input are re-added together, so the picker
                            // sits directly above the number.
                            binding.fieldsContainer.addView(binding.countryCodePicker);
                            binding.fieldsContainer.addView(binding.phoneInputLayout);
                            binding.phoneInputLayout.setHint(R.string.homephone_hint);

                            binding.phoneInput.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    validatePhone();
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                }
                            });
                            binding.phoneInput.setOnFocusChangeListener(this::onPhoneFocusChanged);
                            break;
                        case PASSWORD:
                            // The password is never prefilled from the server value.
                            binding.fieldsContainer.addView(binding.passwordInputLayout);
                            binding.passwordInputLayout.setHint(R.string.password_hint);
                            binding.passwordInput.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    validatePassword();
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                }
                            });
                            binding.passwordInput.setOnFocusChangeListener(this::onPasswordFocusChanged);
                            break;
                    }
                }
            }
        }
    }

    private AuthSession getSession() {
        return ((LoadingView) requireActivity()).getAuthSession();
    }

    private void onRegisterClick(View v) {
        submitRegistration();
    }

    private void onBirthdayClick(View v) {
        showDatePicker(DisplayFormatter.parseDisplayDate(getTextIfVisible(binding.birthdayInput), true));
    }

    private void onCountryPicked(Country country) {
        binding.phoneInput.setRegion(country.cca2);
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        validatePhone();
    }

    private void onFirstNameFocusChanged(View v, boolean hasFocus) {
        validateFirstName();
    }

    private void onRequiredEmailFocusChanged(View v, boolean hasFocus) {
        validateEmail();
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        validatePassword();
    }

    private void onOptionalEmailFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.emailInputLayout.setHelperText(getString(R.string.helper_text_do_not_require));
        } else {
            binding.emailInputLayout.setHelperTextEnabled(false);
        }
    }

    private void onLastNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.lastNameInputLayout.setHelperText(getString(R.string.helper_text_do_not_require));
        } else {
            binding.lastNameInputLayout.setHelperTextEnabled(false);
        }
    }

    private void onBirthdayFocusChanged(View v, boolean hasFocus) {
        // Gaining focus opens the picker. The first tap only focuses the field, so a click
        // listener is added to let later taps reopen the picker, and it is removed on focus loss.
        if (hasFocus) {
            showDatePicker(DisplayFormatter.parseDisplayDate(getTextIfVisible(binding.birthdayInput), true));
            v.setOnClickListener(this::onBirthdayClick);
        } else {
            v.setOnClickListener(null);
        }

        // Runs on every focus change, so leaving the field empty shows the error even when the
        // field is optional.
        String error = EmailValidator.validateRequired(binding.birthdayInput.getText().toString());
        if (error != null) {
            binding.birthdayInputLayout.setErrorEnabled(true);
            binding.birthdayInputLayout.setError(error);
        } else {
            binding.birthdayInputLayout.setErrorEnabled(false);
        }
    }

    private AuthView getNavigationHost() {
        return (AuthView) getActivity();
    }

    /**
     * The UTC calendar keeps the day from shifting with the local zone. With a null date it starts
     * at now. The listener captures this calendar instance, and onDatePicked mutates it.
     */
    private void showDatePicker(Date currentDate) {
        final Calendar dateAndTime = Calendar.getInstance();
        dateAndTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (currentDate != null) {
            dateAndTime.setTime(currentDate);
        }

        DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) -> onDatePicked(dateAndTime, view, year, month, dayOfMonth);

        final BirthdayDatePickerDialog dpd =
                new BirthdayDatePickerDialog(
                        AppUtils.getThemedContext(requireContext()),
                        listener,
                        CommonConstants.EPOCH_YEAR,
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH),
                        true);

        // The max date is now, so future birthdays cannot be picked.
        dpd.getDatePicker().setMaxDate(new Date().getTime());
        dpd.setTitle("");
        showDialog(dpd);
        dpd.show();
    }

    private void onDatePicked(Calendar dateAndTime, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day change; the time-of-day fields carried over from the calendar
        // stay. The month is zero-based, exactly as DatePicker reports it.
        dateAndTime.set(year, monthOfYear, dayOfMonth);
        final Date selectedDate = dateAndTime.getTime();
        setBirthDate(selectedDate);
    }

    private Date birthDate;

    private void setBirthDate(Date date) {
        // Ignored once the view is gone, so a late picker callback never touches a released
        // binding.
        if (!isViewReady()) {
            return;
        }

        // A null date leaves both the text and birthDate unchanged, but still clears the error
        // below.
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTime(date);
            // The stored birthday always uses the year 1904
            cal.set(Calendar.YEAR, CommonConstants.EPOCH_YEAR);
            date = cal.getTime();

            binding.birthdayInput.setText(DisplayFormatter.formatLocalizedShortDate(date));
            this.birthDate = date;
        }

        binding.birthdayInputLayout.setErrorEnabled(false);
    }

    /**
     * Sends the registration only when validateAll() passes. Values come from attached, visible
     * fields only; the others are null.
     */
    private void submitRegistration() {
        boolean success = validateAll();

        if (!success) {
            return;
        }

        getNavigationHost().showProgress();
        hideKeyboard();

        final String emailString = getTextIfVisible(binding.emailInput);
        final String passwordString = getTextIfVisible(binding.passwordInput);
        final String phoneString = getTextIfVisible(binding.phoneInput);
        final String fNameString = getTextIfVisible(binding.firstNameInput);
        final String lNameString = getTextIfVisible(binding.lastNameInput);

        try {
            PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phoneString, binding.countryCodePicker.getPickedCallingCode().cca2);
            String e164PhoneNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

            // Phone-only registration sends just the phone and first name; the email, password,
            // last name and birthday are dropped.
            if (Application.getInstance().getConfig().isPhoneOnlyRegistration()) {
                if (customerInfo != null && customerInfo.captchaRequired) {
                    // Progress is hidden before the captcha dialog opens, because the dialog
                    // continues the registration itself.
                    getNavigationHost().hideProgress();
                    CaptchaDialogs.showForRegistration(requireActivity(), getSession(), null, null, e164PhoneNumber, fNameString, null, null, null);
                } else {
                    getSession().registerByPhone(requireActivity(), e164PhoneNumber, fNameString, "", false);
                }
            } else {
                if (customerInfo != null && customerInfo.captchaRequired) {
                    getNavigationHost().hideProgress();
                    CaptchaDialogs.showForRegistration(requireActivity(), getSession(), emailString, passwordString, e164PhoneNumber, fNameString, lNameString, birthDate, AccountType.UNKNOWN);
                } else {
                    getSession().register(requireActivity(), emailString, passwordString, e164PhoneNumber, fNameString, lNameString, birthDate, AccountType.UNKNOWN, null);
                }
            }
        } catch (NumberParseException e) {
            binding.phoneInputLayout.setErrorEnabled(true);
            binding.phoneInputLayout.setError(getString(R.string.phone_not_valid));
            getNavigationHost().hideProgress();
        } catch (Exception e) {
            Logger.error(e);
            getNavigationHost().hideProgress();
            ErrorHandler.handleError(e, requireActivity());
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private boolean validateAll() {
        // With no field list, nothing is checked and submission is allowed.
        boolean noErrors = true;

        if (customerInfo == null || customerInfo.fields == null || customerInfo.fields.isEmpty()) {
            return noErrors;
        }

        // Every field is checked without stopping at the first failure, so all errors show at
        // once.
        for (CustomerField field : this.customerInfo.fields) {
            boolean success = true;
            switch (field.type) {
                case FIRST_NAME:
                    if (field.required) {
                        String firstName = binding.firstNameInput.getText().toString();
                        String nameError = EmailValidator.validateRequired(firstName);
                        if (nameError != null) {
                            binding.firstNameInputLayout.setErrorEnabled(true);
                            binding.firstNameInputLayout.setError(nameError);
                            success = false;
                        } else {
                            // The length check runs only after the non-empty check, e.g. "A" with
                            // a minimum of 2 fails here.
                            if (firstName.length() < MIN_NAME_LENGTH) {
                                binding.firstNameInputLayout.setErrorEnabled(true);
                                binding.firstNameInputLayout.setError(getString(R.string.name_length_error, MIN_NAME_LENGTH));
                                success = false;
                            } else {
                                binding.firstNameInputLayout.setErrorEnabled(false);
                            }
                        }
                    }
                    break;
                case LAST_NAME:
                    // Last name only has to be non-empty; there is no length minimum.
                    if (field.required) {
                        String lastName = binding.lastNameInput.getText().toString();
                        String nameError = EmailValidator.validateRequired(lastName);
                        if (nameError != null) {
                            binding.lastNameInputLayout.setErrorEnabled(true);
                            binding.lastNameInputLayout.setError(nameError);
                            success = false;
                        } else {
                            binding.lastNameInputLayout.setErrorEnabled(false);
                        }
                    }
                    break;
                case BIRTHDAY:
                    if (field.required) {
                        String birthdayText = binding.birthdayInput.getText().toString();
                        String dateError = EmailValidator.validateRequired(birthdayText);
                        if (dateError != null) {
                            binding.birthdayInputLayout.setErrorEnabled(true);
                            binding.birthdayInputLayout.setError(dateError);
                            success = false;
                        } else {
                            binding.birthdayInputLayout.setErrorEnabled(false);
                        }
                    }
                    break;
                case EMAIL:
                    if (field.required) {
                        String email = binding.emailInput.getText().toString();
                        String emailError = EmailValidator.validateRequired(email);
                        if (emailError == null) {
                            emailError = EmailValidator.validateEmail(email);
                        }

                        if (emailError != null) {
                            binding.emailInputLayout.setErrorEnabled(true);
                            binding.emailInputLayout.setError(emailError);
                            success = false;
                        } else {
                            binding.emailInputLayout.setErrorEnabled(false);
                        }
                    } else {
                        // An optional email is checked only when something was typed, so an empty
                        // value passes.
                        String email = binding.emailInput.getText().toString();
                        String emailError = null;
                        if (!TextUtils.isEmpty(email)) {
                            emailError = EmailValidator.validateEmail(email);
                        }

                        if (emailError != null) {
                            binding.emailInputLayout.setErrorEnabled(true);
                            binding.emailInputLayout.setError(emailError);
                            success = false;
                        } else {
                            binding.emailInputLayout.setErrorEnabled(false);
                        }
                    }
                    break;
                case PASSWORD:
                    if (field.required) {
                        String password = binding.passwordInput.getText().toString();
                        String passwordError = EmailValidator.validatePassword(password);
                        if (passwordError != null) {
                            binding.passwordInputLayout.setErrorEnabled(true);
                            binding.passwordInputLayout.setError(passwordError);
                            success = false;
                        } else {
                            binding.passwordInputLayout.setErrorEnabled(false);
                        }
                    }
                    break;
                case PHONE:
                    // The phone is checked whether or not the field is marked required.
                    String phoneText = binding.phoneInput.getText().toString();
                    if (CollectionUtils.isEmpty(phoneText)) {
                        binding.phoneInputLayout.setErrorEnabled(false);
                        binding.phoneInputLayout.setError(getString(R.string.cannot_be_empty));
                        success = false;
                    }
                    break;
            }

            if (!success) {
                noErrors = false;
            }
        }

        return noErrors;
    }

    /**
     * Returns null when the view is missing, not visible, or detached from the fields container.
     */
    private String getTextIfVisible(EditText editText) {
        if (editText != null && editText.getVisibility() == View.VISIBLE && editText.getParent() != null) {
            return editText.getText().toString();
        }

        return null;
    }

    /**
     * Live checks only set helper text, never an error, so they never block submission; only
     * validateAll() decides that.
     */
    private void validateFirstName() {
        if (binding.firstNameInput.length() < MIN_NAME_LENGTH) {
            binding.firstNameInputLayout.setHelperText(getString(R.string.name_length_error, MIN_NAME_LENGTH));
        } else {
            binding.firstNameInputLayout.setHelperTextEnabled(false);
        }
    }

    private void validateEmail() {
        if (binding.emailInput.length() == 0) {
            binding.emailInputLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else if (binding.emailInput.getText() != null) {
            String error = EmailValidator.validateEmail(binding.emailInput.getText().toString());
            binding.emailInputLayout.setHelperText(error);
        } else {
            binding.emailInputLayout.setHelperTextEnabled(false);
        }
    }

    private void validatePassword() {
        // The live hint expects at least 6 characters. Submission relies on
        // EmailValidator.validatePassword instead.
        if (binding.passwordInput.length() < EmailValidator.MIN_PASSWORD_LENGTH) {
            binding.passwordInputLayout.setHelperText(getString(R.string.password_length_error, EmailValidator.MIN_PASSWORD_LENGTH));
        } else {
            binding.passwordInputLayout.setHelperTextEnabled(false);
        }
    }

    private void validatePhone() {
        if (binding.phoneInput.length() == 0) {
            binding.phoneInputLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else {
            binding.phoneInputLayout.setHelperTextEnabled(false);
        }
    }

}

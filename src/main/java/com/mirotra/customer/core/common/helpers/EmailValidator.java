/*
 * Checks form input and returns either a localized message from the app's strings or null. The
 * phone, email and password checks first run validateRequired and return its message unchanged, so
 * an empty value gets the same text in every field.
 */
package com.mirotra.customer.core.common.helpers;

import android.text.TextUtils;
import android.util.Patterns;

import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The form fields' checks: each gives the message to show, or null when the value passes. */
public class EmailValidator {
    public static final int MIN_PASSWORD_LENGTH = 6;

    public static String validateRequired(String value) {
        // Trimming first means a value of only spaces counts as empty.
        return value == null || value.trim().isEmpty() ? Application.getInstance().getString(R.string.cannot_be_empty) : null;
    }

    /** Digits with an optional leading "+" and the usual separators; 5 to 15 digits (E.164 allows 15). */
    public static String validatePhone(String phone) {
        String error = validateRequired(phone);
        if (error != null) {
            return error;
        }
        int digits = phone.replaceAll("\\D", "").length();
        // The pattern allows one leading "+" followed by digits, spaces, brackets and dashes;
        // "(012) 345-67" has 8 digits and passes, while "12-34" has 4 and fails.
        if (!phone.trim().matches("\\+?[0-9 ()-]+") || digits < 5 || digits > 15) {
            return Application.getInstance().getString(R.string.phone_not_valid);
        }
        return null;
    }

    public static String validateEmail(String email) {
        String error = validateRequired(email);
        if (error == null && !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            error = Application.getInstance().getString(R.string.email_not_valid);
        }
        return error;
    }

    public static String validatePassword(String password) {
        String error = validateRequired(password);
        // Length is taken on the untrimmed value, so spaces count toward the six.
        if (error == null && password.length() < MIN_PASSWORD_LENGTH) {
            error = Application.getInstance().getString(R.string.password_length_error, MIN_PASSWORD_LENGTH);
        }
        return error;
    }
}

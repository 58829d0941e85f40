/*
 * A phone input field whose live formatting follows a region set at run time, through Android's
 * PhoneNumberFormattingTextWatcher.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/** A phone number field that formats the number as it is typed, in the style of its region. */
public class PhoneNumberEditText extends TextInputEditText {
    private PhoneNumberFormattingTextWatcher formatter;

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegion(String region) {
        // The old watcher is removed first, so at most one formatter edits the text.
        if (formatter != null) {
            removeTextChangedListener(formatter);
        }
        // A null or empty region means no formatting. Otherwise the region is the ISO country code
        // the watcher formats for, such as "US".
        formatter = TextUtils.isEmpty(region) ? null : new PhoneNumberFormattingTextWatcher(region);
        if (formatter != null) {
            addTextChangedListener(formatter);
        }
    }
}

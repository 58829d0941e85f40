/*
 * Holds the raw card fields a customer types in as public mutable values. From the number it
 * derives a masked display form, a reference of the last digits plus expiry, and clamped slices;
 * label doubles as the saved name.
 */
package com.mirotra.customer.core.payment.models;

import android.text.TextUtils;

/** A new card's data as the customer enters it. */
public class CardDetails {
    public String number;
    public String cvn;
    public String expiryMonth;
    public String expiryYear;
    public String postalCode;
    public String address;
    public String cardholderName;
    public boolean isDefault;
    public String customerId;
    public String label;

    /** A reference for the card made from its data, as the gateways make it: the last four digits and the expiry, e.g. "11110728". */
    public String generateReference() {
        // number must not be null, since its length is read before getPartialNumber's empty check;
        // a short number like "12" gives start -2, clamped to 0, so the whole number is used.
        return getPartialNumber(number.length() - 4, number.length()) + expiryMonth + expiryYear;
    }

    /** The number with all but the last four digits masked. */
    public String getDisplayNumber() {
        // Needs at least four characters: for "123" the first substring end is -1 and it throws.
        // Only digits are masked, so "4111 1111 1111 1111" becomes "**** **** **** 1111".
        return number.substring(0, number.length() - 4).replaceAll("\\d", "*") + getPartialNumber(number.length() - 4, number.length());
    }

    public String getPartialNumber(int start, int end) {
        // Clamps both bounds to the number's range, so start -2 and end 20 on "4111" return
        // "4111"; a null or empty number gives an empty string.
        return TextUtils.isEmpty(number) ? "" : number.substring(Math.max(0, start), Math.min(number.length(), end));
    }

    /** The name the card is saved under. */
    public String getName() {
        return label;
    }
}

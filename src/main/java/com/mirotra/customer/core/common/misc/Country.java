/*
 * Describes a phone country built from a two-letter region code: the constructor upper-cases the
 * code, takes the country's display name in the device's language and its calling code from
 * libphonenumber, and builds a flag emoji from the letters. getAll() makes one for every region
 * libphonenumber supports and sorts them by name.
 */
package com.mirotra.customer.core.common.misc;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A country for phone numbers: its ISO 3166 code (cca2), name in the device's language, calling code and flag. */
public class Country {
    public final String cca2;
    public final String name;
    public final int phoneCode;
    public final String flag;

    public Country(String cca2) {
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        this.cca2 = cca2.toUpperCase(Locale.ROOT);
        name = new Locale("", this.cca2).getDisplayCountry();
        // libphonenumber returns 0 for a region it does not know; for "DE" it returns 49.
        phoneCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(this.cca2);
        // the flag emoji: the code's two letters as regional indicator symbols
        StringBuilder flag = new StringBuilder();
        for (char letter : this.cca2.toCharArray()) {
            // Each letter maps onto the regional indicator run that starts at A: for "FR", F is 5
            // past A and R is 17, giving 0x1F1EB and 0x1F1F7, which render as the French flag.
            flag.appendCodePoint(0x1F1E6 + letter - 'A');
        }
        this.flag = flag.toString();
    }

    /** Every country the phone number library knows, by name (CountryAdapter's letter sections need that order). */
    public static List<Country> getAll() {
        List<Country> countries = new ArrayList<>();
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            countries.add(new Country(region));
        }
        // The supported regions come as an unordered set, so the list is sorted by display name,
        // ignoring case.
        Collections.sort(countries, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return countries;
    }
}

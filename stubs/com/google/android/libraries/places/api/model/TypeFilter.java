// Stand-in for the Google Places SDK's type filter (not served here): the stand-in holds addresses only.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    /**
     * The SDK's enum also has ESTABLISHMENT, GEOCODE, REGIONS and CITIES.
     */
    ADDRESS
}

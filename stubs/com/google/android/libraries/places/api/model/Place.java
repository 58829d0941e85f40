// Stand-in for the Google Places SDK's place (not served here): the coordinates the stand-in's fetch gives.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        // Never null here; the SDK gives null unless LAT_LNG was among the fields fetched.
        return latLng;
    }

    /** The place's details a fetch asks for. */
    public enum Field {
        LAT_LNG
    }
}

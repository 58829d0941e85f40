package com.mirotra.customer.core.common.misc;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

/** A place the customer was found at (kept as JSON): its coordinates. */
public class LocationProvider {
    @SerializedName("latitude") public double latitude;
    @SerializedName("longitude") public double longitude;

    public LocationProvider(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public Location getLastLocation() {
        Location location = new Location("saved");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}

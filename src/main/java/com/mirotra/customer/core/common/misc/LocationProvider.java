/*
 * Holds a latitude and longitude, plus an optional title, that Gson reads and writes under fixed
 * JSON names, and turns them back into an Android Location through LocationUtils.
 */
package com.mirotra.customer.core.common.misc;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import location.LocationUtils;

/** A location the stores are sorted by: the device's, or a place the customer picked (with its title). */
public class LocationProvider {
    @SerializedName("latitude") public double latitude;
    @SerializedName("longitude") public double longitude;
    @SerializedName("title") public String title;

    /**
     * The title is not set here and stays null; the location passed in must not be null.
     */
    public LocationProvider(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public Location getLastLocation() {
        return LocationUtils.createLocation(latitude, longitude);
    }
}

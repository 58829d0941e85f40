/*
 * Models a circular delivery area sent by the server and tests a device location against a list of
 * them.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** An area a store delivers to: a circle around a point. */
public class DeliveryZone {
    @SerializedName("latitude") public double latitude;
    @SerializedName("longitude") public double longitude;
    @SerializedName("radius") public double radiusMeters;

    /** The first zone the place lies in, or null (also for an unknown place). */
    public static DeliveryZone findZone(Location location, List<DeliveryZone> zones) {
        if (location == null || zones == null) {
            return null;
        }
        for (DeliveryZone zone : zones) {
            float[] distance = new float[1];
            // distanceBetween writes the distance in metres into distance[0]. The edge counts as
            // inside, so a point 500 m away matches a zone of radius 500. List order decides
            // between overlapping zones.
            Location.distanceBetween(zone.latitude, zone.longitude, location.getLatitude(), location.getLongitude(), distance);
            if (distance[0] <= zone.radiusMeters) {
                return zone;
            }
        }
        return null;
    }
}

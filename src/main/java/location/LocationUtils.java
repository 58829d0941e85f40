/*
 * Builds a Location from coordinates with provider name "app"; no time or accuracy is set.
 */
package location;

import android.location.Location;

public class LocationUtils {

    public static Location createLocation(double latitude, double longitude) {
        Location location = new Location("app");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}

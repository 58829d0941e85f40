/*
 * Single-method callback, so it can be given as a lambda.
 */
package jd;

import android.location.Location;

/** Takes the device's location once it is found. */
public interface LocationCallback {
    void onLocation(Location location);
}

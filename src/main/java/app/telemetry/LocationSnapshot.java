/*
 * Carries one reading to listeners: whether reporting was enabled, whether location permission was
 * held, and the last known location, which may be null.
 */
package app.telemetry;

import android.location.Location;

public final class LocationSnapshot {
    public boolean reportingEnabled;
    public final Location location;
    public final int noValue = -1;
    public boolean permissionGranted;

    public LocationSnapshot(boolean locationReportingEnabled, boolean permissionGranted, Location lastKnownLocation) {
        this.reportingEnabled = locationReportingEnabled;
        this.permissionGranted = permissionGranted;
        this.location = lastKnownLocation;
    }
}

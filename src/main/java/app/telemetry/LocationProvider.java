/*
 * Reads the device's last known location and publishes it as LocationSnapshot objects. A session
 * listener records whether the app is in the foreground and reports a location on each FOREGROUND
 * event. Registering a listener through o and calling setLocationReportingEnabled also produce
 * snapshots, from UnitTask objects passed to f. New locations are read only while reporting is
 * enabled and the app is in the foreground. lastLocation keeps the most recent non-null reading,
 * so later snapshots still carry it.
 */
package app.telemetry;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationProvider extends com.flurry.sdk.a2_2 {
    /**
     * Whether or not the location reporting is enabled. Defaults to true.
     */
    public boolean locationReportingEnabled = true;
    /**
     * Expects SessionEvent objects; any other event type throws ClassCastException.
     */
    protected ObserverCallback foregroundListener;
    private Location lastLocation;
    /**
     * Set only by fetchLocation: true when fine or coarse location permission was held at the last
     * check made in the foreground with reporting enabled.
     */
    private boolean hasProvider = false;
    private boolean inForeground = false;
    private com.flurry.sdk.b2_2 sessionManager;

    public LocationProvider(com.flurry.sdk.b2_2 sessionManager) {
        super("LocationProvider");
        this.foregroundListener = new ObserverCallback() {
            @Override
            public final void onEvent(Object obj) {
                SessionEvent event = (SessionEvent) obj;
                // Any phase other than FOREGROUND clears the flag, which stops fetchLocation from
                // reading new locations.
                LocationProvider.this.inForeground = event.phase == SessionPhase.FOREGROUND;
                if (LocationProvider.this.inForeground) {
                    LocationProvider.this.reportLocation();
                }
            }
        };
        this.sessionManager = sessionManager;
        this.sessionManager.o(this.foregroundListener);
    }

    @Override
    public final void o(final ObserverCallback listener) {
        super.o(listener);
        f(new UnitTask() {
            @Override
            public final void execute() {
                // A null result leaves the previous location in place, so the new listener still
                // gets the last known one.
                Location location = LocationProvider.this.fetchLocation();
                if (location != null) {
                    LocationProvider.this.lastLocation = location;
                }
                listener.onEvent(new LocationSnapshot(LocationProvider.this.locationReportingEnabled, LocationProvider.this.hasProvider, LocationProvider.this.lastLocation));
            }
        });
    }

    public final void setLocationReportingEnabled(boolean enabled) {
        this.locationReportingEnabled = enabled;
        // Disabling only logs a notice here; the task below then sends a snapshot with
        // reportingEnabled false and the previously stored location.
        if (!enabled) {
            AgentLog.logNotice("LocationProvider", "Location analytics report is disabled, please enable it to improve your Flurry analytics metrics.");
        }
        f(new UnitTask() {
            @Override
            public final void execute() {
                LocationProvider.this.reportLocation();
            }
        });
    }

    private Location fetchLocation() {
        Location location = null;
        if (this.locationReportingEnabled && this.inForeground) {
            String provider;
            // Example: fine permission picks the passive provider, coarse permission alone picks
            // the network provider, and neither permission sets hasProvider to false and returns
            // null.
            if (PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    provider = LocationManager.PASSIVE_PROVIDER;
                } else {
                    provider = LocationManager.NETWORK_PROVIDER;
                }
                this.hasProvider = true;
                LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                // getSystemService can return null; then no location is read, but hasProvider
                // stays true.
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            } else {
                this.hasProvider = false;
            }
        }
        return location;
    }

    public final void reportLocation() {
        Location location = fetchLocation();
        if (location != null) {
            this.lastLocation = location;
        }
        // The snapshot is sent even when no new location was read, carrying the stored one, or
        // null if none was ever read.
        m(new LocationSnapshot(this.locationReportingEnabled, this.hasProvider, this.lastLocation));
    }
}

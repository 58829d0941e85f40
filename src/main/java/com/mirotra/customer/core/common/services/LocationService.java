package com.mirotra.customer.core.common.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.LocationProvider;

import app.pagination.PageTrackerProvider;
import app.pagination.PermissionChecker;
import app.paging.PaginationState;
import jd.LocationCallback;
import nh.DataStream;
import rx.Observable;

/**
 * The device's location from Android's LocationManager (GPS provider), once the location permission is granted
 * (Application.getLocationService(), Application.getComponent().n()).
 */
public class LocationService implements PermissionChecker, PageTrackerProvider {

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Whether the app may read the location. */
    @Override
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(Application.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The last location the device knows, or null. */
    public LocationProvider getLastLocation() {
        Location location = hasLocationPermission() ? manager(Application.getContext()).getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        return location != null ? new LocationProvider(location) : null;
    }

    /**
     * Without the permission, asks the activity for it when askPermission; with it and update, asks the device for
     * a fresh location, which getLastLocation() then gives.
     */
    public void requestLocationUpdates(Activity activity, boolean askPermission, boolean update) {
        if (!hasLocationPermission()) {
            if (askPermission) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        CommonConstants.REQUEST_CODE_LOCATION_PERMISSION);
            }
        } else if (update) {
            requestLocation(activity, location -> { }).R();
        }
    }

    /** On subscription, finds the device's location once and hands it to the callback. */
    public DataStream<Location> requestLocation(Context context, LocationCallback callback) {
        return DataStream.i(emitter -> manager(context).requestSingleUpdate(LocationManager.GPS_PROVIDER, location -> {
            callback.onLocation(location);
            emitter.g(location);
            emitter.b();
        }, Looper.getMainLooper()));
    }

    /** The last known location as a stream of one value (none when there is none). */
    @Override
    public PaginationState getPageTracker() {
        LocationProvider location = getLastLocation();
        return new PaginationState<>(location != null ? Observable.just(location) : Observable.empty());
    }
}

/*
 * Dagger members injector for StoreListPresenter. On each injectMembers call it takes a
 * LocationManager from the given provider and assigns it to the presenter's package-private
 * locationManager field.
 */
package com.mirotra.customer.core.browse.injection.presenters;

import android.location.LocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreListPresenterFactory implements MembersInjector {
    private final Provider locationManagerProvider;

    public StoreListPresenterFactory(Provider locationManagerProvider) {
        this.locationManagerProvider = locationManagerProvider;
    }

    public static MembersInjector create(Provider locationManagerProvider) {
        return new StoreListPresenterFactory(locationManagerProvider);
    }

    public static void injectLocationManager(StoreListPresenter presenter, LocationManager locationManager) {
        presenter.locationManager = locationManager;
    }

    public void injectMembers(StoreListPresenter presenter) {
        injectLocationManager(presenter, (LocationManager) this.locationManagerProvider.get());
    }

    /**
     * Untyped entry point; it casts to StoreListPresenter, so any other instance fails with
     * ClassCastException.
     */
    public void injectMembers(Object instance) {
        injectMembers((StoreListPresenter) instance);
    }
}

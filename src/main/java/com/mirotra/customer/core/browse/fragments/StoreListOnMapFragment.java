/*
 * Shows stores as Yandex MapKit placemarks inside a parent fragment that must implement
 * PresenterProvider and supply a StoreListPresenter. MapKit is set up in onCreate, and the map
 * view is found in bindViews. The view's start and stop follow the fragment's onStart and onStop.
 * The first time the map gains a width, the presenter is asked for the stores in the visible
 * region. showStores, called with each page, replaces all placemarks and moves the camera only
 * once per fragment instance. Each store pin carries its data in StorePlacemarkData, which
 * onPinTapped turns into an info marker drawn from a view.
 */
package com.mirotra.customer.core.browse.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.misc.StoreMarkerViewFactory;
import com.mirotra.customer.core.common.models.StorePlacemarkData;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.VisibleRegion;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import app.presenters.PresenterProvider;
import n7.MapBounds;
import sf.StorePage;

/**
 * The stores as pins on a map, in the screen that provides the store list presenter (PresenterProvider): the first
 * stores shown centre it (on the location, else on the first store); once it is laid out, the stores in the area shown
 * load. A tapped pin shows the store's name and address; tapping that hides it.
 */
public class StoreListOnMapFragment extends BaseFragment {
    private MapView mapView;
    /**
     * Set by the first page that has a store with coordinates. Later pages never move the camera,
     * so the area the user has panned to is kept.
     */
    private boolean centred;

    public static StoreListOnMapFragment newInstance() {
        return CommonFragment.withLayout(new StoreListOnMapFragment(), R.layout.browse_f_map);
    }

    private StoreListPresenter getPresenter() {
        // Casts the parent fragment, so a parent that is not a PresenterProvider throws
        // ClassCastException here.
        return ((PresenterProvider) getParentFragment()).getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, because MapKit must be set up before a MapView can
        // be created.
        MapKitInitializer.initMapKit(requireContext());
    }

    @Override
    protected void bindViews(View view) {
        mapView = findView(R.id.mapview);
        // The listener sits on the root collection, so it hears taps on every placemark later
        // added to it.
        mapView.getMap().getMapObjects().addTapListener(this::onPinTapped);
        mapView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // True only when the width goes from zero to positive. For example, a width change
            // from 0 to 1080 loads stores, but a later resize from 1080 to 720 does not, so the
            // visible region is only read once the map has real size.
            if (oldRight - oldLeft == 0 && right - left > 0) {
                getPresenter().loadStoresInRegion(mapView.getMap().getVisibleRegion());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // MapKit's own start and stop are paired with the view's, in the same order in both
        // callbacks.
        MapKitFactory.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        MapKitFactory.getInstance().onStop();
    }

    /** The area shown, for the presenter's loads by map bounds. */
    public MapBounds getMapBounds() {
        VisibleRegion region = mapView.getMap().getVisibleRegion();
        // Each MapKit corner Point becomes a LatLng with the same latitude and longitude. The
        // corners are passed in the order bottom-left, bottom-right, top-left, top-right.
        return new MapBounds(toLatLng(region.getBottomLeft()), toLatLng(region.getBottomRight()),
                toLatLng(region.getTopLeft()), toLatLng(region.getTopRight()));
    }

    private static LatLng toLatLng(Point point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Pins the stores that have coordinates, in place of those pinned before. */
    public void showStores(StorePage page) {
        MapObjectCollection mapObjects = mapView.getMap().getMapObjects();
        // Clears every object in the collection, including any info markers added by onPinTapped.
        mapObjects.clear();
        for (StoreDto store : page.stores) {
            // A store with no address, or an address without coordinates, gets no pin and cannot
            // centre the map.
            LatLng latLng = store.address != null ? store.address.getLatLng() : null;
            if (latLng != null) {
                // Builds a new pin image for each store, and the same provider is kept in that
                // placemark's data.
                ImageProvider pin = ImageProvider.fromResource(requireContext(), R.drawable.ic_pin);
                mapObjects.addPlacemark(new Point(latLng.latitude, latLng.longitude), pin)
                        .setUserData(new StorePlacemarkData(latLng.latitude, latLng.longitude, pin, store.id, store.name,
                                store.description, DisplayFormatter.formatStoreAddress(store.address)));
                if (!centred) {
                    centred = true;
                    // Centres on the page's location when it has one, and otherwise on the first
                    // pinned store. For example, with no location and stores A (no coordinates)
                    // then B, the camera goes to B.
                    Point target = page.location != null ? new Point(page.location.latitude, page.location.longitude)
                            : new Point(latLng.latitude, latLng.longitude);
                    // Azimuth 0 and tilt 0 give a north-up, flat view at the default zoom.
                    mapView.getMap().move(new CameraPosition(target, MapKitInitializer.DEFAULT_LEVEL, 0, 0),
                            new Animation(Animation.Type.SMOOTH, 1), null);
                }
            }
        }
    }

    /**
     * Returns true, so the tap counts as handled whether or not it hit a store pin.
     */
    private boolean onPinTapped(MapObject mapObject, Point point) {
        if (mapObject.getUserData() instanceof StorePlacemarkData) {
            StorePlacemarkData data = (StorePlacemarkData) mapObject.getUserData();
            // Adds a second placemark at the store's point, drawn from an inflated view. The store
            // pin stays beneath it.
            mapView.getMap().getMapObjects()
                    .addPlacemark(new Point(data.getLatitude(), data.getLongitude()),
                            new ViewProvider(StoreMarkerViewFactory.createMarkerView(getContext(), data)))
                    .addTapListener((marker, markerPoint) -> {
                        // Tapping the info marker hides it but leaves it in the collection until
                        // showStores clears it.
                        marker.setVisible(false);
                        return true;
                    });
        }
        return true;
    }
}

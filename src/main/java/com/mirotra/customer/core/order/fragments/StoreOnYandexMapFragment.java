/*
 * Shows stores on a Yandex MapKit map as pins and reports a tapped store to the parent
 * OrderFragment. onCreate starts MapKit, parses the store list from JSON and gets the location
 * source; onViewCreated then points the camera and adds the pins. The stores field is shared by
 * parsing, pin building and the tap listener, which matches a tapped pin back to its store by id.
 * onStart and onStop forward the lifecycle to both the MapView and MapKitFactory.
 */
package com.mirotra.customer.core.order.fragments;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.common.misc.StoreMarkerViewFactory;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.models.StorePlacemarkData;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import location.LocationUtils;

/**
 * A class used to display a map with the stores.
 */
public class StoreOnYandexMapFragment extends BaseFragment {
    public final static String TAG = "StoreListOnYandexMapFragment";

    private final static String ANALYTICS_SCREEN_NAME = "StoreOnMapSelectionFragment";

    private MapView mapView;

    private LocationProvider locationProvider;

    /**
     * Starts empty so that addStorePlacemarks has a list to loop over when no arguments were
     * given.
     */
    private List<StoreDto> stores = new ArrayList<>();

    /**
     * Held in a final field because MapKit keeps tap listeners only as weak references; one
     * instance serves every placemark in the collection.
     */
    private final MapObjectTapListener placemarkTapListener = new MapObjectTapListener() {
        @Override
        public boolean onMapObjectTap(MapObject mapObject, Point point) {
            Object mapObjectData = mapObject.getUserData();
            // Placemarks without StorePlacemarkData, such as the marker views added below, are
            // ignored here.
            if (mapObjectData instanceof StorePlacemarkData) {
                StorePlacemarkData placemarkData = (StorePlacemarkData) mapObjectData;
                // There is no break, so every store whose id matches is reported.
                for (StoreDto store : stores) {
                    if (store.id.equals(placemarkData.getStoreId())) {
                        getParentSelector().onStoreSelected(store);
                    }
                }

                // Adds a view-based marker built from the tapped pin's data at the same point;
                // tapping the marker hides it. Each tap on a pin adds another marker.
                mapView.getMap().getMapObjects()
                        .addPlacemark(new Point(placemarkData.getLatitude(), placemarkData.getLongitude()), new ViewProvider(StoreMarkerViewFactory.createMarkerView(getContext(), placemarkData)))
                        .addTapListener((object, point1) -> hidePlacemark(object, point1));
            }

            // Returning true marks the tap as handled so it is not passed on.
            return true;
        }

        private static boolean hidePlacemark(MapObject object, Point point) {
            object.setVisible(false);
            // Returning false leaves the tap unhandled after hiding the marker.
            return false;
        }
    };

    /**
     * Stores with no address or no coordinates get no pin: three stores, one without an address,
     * give two pins. The user data stored with each pin is what the tap listener reads.
     */
    private void addStorePlacemarks(List<StoreDto> stores) {
        MapObjectCollection mapObjects = mapView.getMap().getMapObjects();
        mapObjects.clear();

        mapView.getMap().getMapObjects().clear();
        for (StoreDto store : stores) {
            LatLng latLng = store.address != null ? store.address.getLatLng() : null;
            if (latLng == null)
                continue;

            Point point = new Point(latLng.latitude, latLng.longitude);
            mapObjects
                    .addPlacemark(point, ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin))
                    .setUserData(new StorePlacemarkData(
                            latLng.latitude,
                            latLng.longitude,
                            ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin),
                            store.id,
                            store.name,
                            store.description,
                            DisplayFormatter.formatStoreAddress(store.address)
                    ));
        }

        mapObjects.addTapListener(placemarkTapListener);
    }

    /**
     * Centres on the location at zoom 12 with no azimuth or tilt, using a smooth one-second
     * animation and no completion callback.
     */
    private void moveCameraTo(Location location) {
        mapView.getMap().move(
                new CameraPosition(new Point(location.getLatitude(), location.getLongitude()), 12, 0, 0),
                new Animation(Animation.Type.SMOOTH, 1),
                null);
    }

    @Override
    protected String getScreenName() {
        return ANALYTICS_SCREEN_NAME;
    }

    /**
     * storeListDto is a JSON array of StoreDto, parsed in onCreate.
     */
    public static Fragment newInstance(String storeListDto) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_store_yandex_map);
        args.putString("store_list_dto", storeListDto);

        Fragment fragment = new StoreOnYandexMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void showAddress(Address address) {
        // Does nothing before the view exists or when the address has no coordinates.
        if (mapView == null || address == null || address.getLatLng() == null)
            return;

        LatLng latLng = address.getLatLng();
        moveCameraTo(LocationUtils.createLocation(latLng.latitude, latLng.longitude));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MapKit must be initialised before the MapView in the layout is created, which happens
        // after onCreate.
        MapKitInitializer.initMapKit(requireContext());
        Bundle arguments = getArguments();
        if (arguments != null) {
            String storeListDto = arguments.getString("store_list_dto");
            // The TypeToken keeps the generic List<StoreDto> type for Gson.
            stores = JsonUtils.getGson().fromJson(storeListDto, new TypeToken<List<StoreDto>>() {
            }.getType());
        }

        locationProvider = Application.getInstance().getLocationService().getLastLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, and the request code is ignored.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Application.getInstance().getLocationService().requestLocationUpdates(getActivity(), false, true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapKit needs both the view and the factory started and stopped with the fragment.
        mapView.onStart();
        MapKitFactory.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        MapKitFactory.getInstance().onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = view.findViewById(R.id.mapview);

        // Without a known last location the camera keeps the map's default position.
        if (locationProvider != null && locationProvider.getLastLocation() != null) {
            moveCameraTo(locationProvider.getLastLocation());
        }

        addStorePlacemarks(stores);
    }

    /**
     * Assumes this fragment is nested in an OrderFragment; the cast throws otherwise.
     */
    private OrderFragment getParentSelector() {
        return ((OrderFragment) getParentFragment());
    }
}

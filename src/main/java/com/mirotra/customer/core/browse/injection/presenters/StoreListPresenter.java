package com.mirotra.customer.core.browse.injection.presenters;

import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import bd.StoreListView;

import app.pagination.PageTrackerProvider;
import app.pagination.PermissionChecker;

import com.google.android.gms.maps.model.LatLng;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.VisibleRegion;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.store.entity.StoreField;
import com.mirotra.customer.core.store.entity.StoreQuery;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.FilterEntry;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import n7.MapBounds;

import nh.DataStream;

import of.StoreRepository;

import ph.Schedulers2;

import sf.StorePage;

import yc.ApiResponse;

public class StoreListPresenter {

    /**
     * First page size for the map-bounds and visible-region loads, which always start at offset 0.
     * City loads take their size from the view instead.
     */
    public static final int PAGE_SIZE = 100;
    /**
     * Passed together with TimeUnit.SECONDS, so this counts whole seconds.
     */
    public static final int TIMEOUT_SECONDS = 3;
    private static final String TAG = "StoreListPresenter";
    private final StoreListView view;
    private final String tenantAlias;
    private final String cityId;
    private final PageTrackerProvider service;
    private final PermissionChecker permissionChecker;
    private final StoreRepository storeRepository;
    LocationManager locationManager;
    private boolean loading;
    /**
     * Stays null until a load, search or restore stores a query here. updateStoreCount and
     * refreshFavoritesView read it without a check.
     */
    private StoreQuery query;
    /**
     * Last seen permission state. onLocationChanged compares against it, and the load paths
     * refresh it before each request.
     */
    private boolean locationEnabled;

    public StoreListPresenter(StoreListView view, String tenantAlias, String cityId, PageTrackerProvider service, PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
        Application.getPresenterComponent().w().a(this);
        this.view = view;
        this.tenantAlias = tenantAlias;
        this.cityId = cityId;
        this.service = service;
        this.storeRepository = Application.getComponent().C();
        // Taken at construction so the first onLocationChanged call has a baseline to compare
        // against.
        locationEnabled = permissionChecker.hasLocationPermission();
    }

    private DataStream fetchStorePage(StoreQuery query) {
        return storeRepository.k(query, 0, PAGE_SIZE, TAG)
                .E(stores -> createStorePage(query, stores));
    }

    private StoreQuery setPolylineSelector(StoreQuery query) {
        this.query = query;
        query.removeFilter(StoreField.POLYLINE.selectorValue);
        return query;
    }

    /**
     * The four corners go in a fixed loop (bottom-left, bottom-right, top-right, top-left), so the
     * encoded polyline traces the outline without crossing itself.
     */
    private StoreQuery addVisibleRegionFilter(VisibleRegion region, StoreQuery query) {
        this.query = query;
        List<Point> polylinePoints = new ArrayList<>();
        polylinePoints.add(region.getBottomLeft());
        polylinePoints.add(region.getBottomRight());
        polylinePoints.add(region.getTopRight());
        polylinePoints.add(region.getTopLeft());
        final String polyline = DisplayFormatter.encodeLatLngs(toLatLngList(polylinePoints));
        query.addFilter(new FilterCondition(polyline, StoreField.POLYLINE.selectorValue, FilterEntry.Operator.EXISTS, FilterEntry.Connector.AND));
        return query;
    }

    private DataStream fetchRegionStorePage(StoreQuery query) {
        return storeRepository.k(query, 0, PAGE_SIZE, TAG)
                .E(stores -> createRegionStorePage(query, stores));
    }

    /**
     * Same flow as reloadStores, but it also applies the tenant filter and pins the query to
     * cityId.
     */
    private void reloadStoresFromView() {
        view.b();
        locationEnabled = permissionChecker.hasLocationPermission();
        view.Q0(locationEnabled);

        Application.getComponent().z().f()
                .E(this::applyTenantFilter)
                .E(this::refreshQueryCity)
                .v(this::fetchCityStores)
                .V(
                        this::showStorePage,
                        this::showPageError
                );
    }

    private StoreQuery applyTenantFilter(StoreQuery query) {
        this.query = query;
        query.removeFilter(StoreField.POLYLINE.selectorValue);
        // The tenant filter is added only for a tenantAlias that passes this check. Otherwise the
        // query stays tenant-wide.
        if (!CollectionUtils.isEmpty(tenantAlias)) {
            query.addFilter(new FilterCondition(tenantAlias, StoreField.TENANT_ALIAS.selectorValue, FilterEntry.Operator.EQUALS, FilterEntry.Connector.AND));
        }
        return query;
    }

    private DataStream fetchCityStores(StoreQuery query) {
        // Mutates the shared query, so later reads of this.query carry the city as well.
        query.setCityId(cityId);
        return storeRepository.k(query, 0, view.O(), TAG)
                .E(stores -> createCityStorePage(query, stores));
    }

    /**
     * Adds the favorite filter when absent and removes it when present. The view flag always
     * mirrors the resulting state.
     */
    private StoreQuery toggleFavoriteFilter(StoreQuery query) {
        if (query.getFilter(StoreField.FAVORITE) == null) {
            query.addFilter(new FilterCondition(StoreField.FAVORITE.selectorValue, FilterEntry.Operator.EQUALS, FilterEntry.Connector.AND));
            view.N1(true);
        } else {
            query.removeFilter(StoreField.FAVORITE.selectorValue);
            view.N1(false);
        }
        return query;
    }

    private StoreQuery toggleFavoriteFilterValue(StoreQuery query) {
        if (query.getFilter(StoreField.FAVORITE) == null) {
            query.addFilter(new FilterCondition("1", StoreField.FAVORITE.selectorValue, FilterEntry.Operator.EQUALS, FilterEntry.Connector.AND));
            view.N1(true);
        } else {
            query.removeFilter(StoreField.FAVORITE.selectorValue);
            view.N1(false);
        }
        return query;
    }

    private DataStream fetchLocationWithTimeout() {
        return service.getPageTracker()
                .Y(1)
                .a0(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .I(Schedulers2.c());
    }

    private void saveLocation(LocationProvider model) {
        Application.getComponent().z().c(model);
        view.E(model);
    }

    private void applyQueryState(StoreQuery query) {
        view.X1(query.isFiltered());
        view.N1(query.getFilter(StoreField.FAVORITE) != null);
    }

    /**
     * Reloads only on a real change. With no name filter, an empty or null name is ignored. With a
     * name filter present, the reload happens when its check rejects the new text. A null name
     * becomes the text "null" via String.valueOf.
     */
    private void filterByNameIfChanged(CharSequence name, StoreQuery query) {
        FilterEntry nameFilter = query.getFilter(StoreField.NAME);
        FilterCondition oldName = nameFilter != null ? nameFilter.asCondition() : null;
        final boolean noNameChanged = oldName == null && !TextUtils.isEmpty(name);
        final boolean nameChanged = oldName != null && !oldName.hasValue(String.valueOf(name));
        if (noNameChanged || nameChanged) {
            Application.getComponent().z().d(String.valueOf(name));
            reloadStoresFromView();
        }
    }

    private void filterByNameAndRefresh(CharSequence name, MapBounds bounds, StoreQuery query) {
        FilterEntry nameFilter = query.getFilter(StoreField.NAME);
        FilterCondition oldName = nameFilter != null ? nameFilter.asCondition() : null;
        final boolean noNameChanged = oldName == null && !TextUtils.isEmpty(name);
        final boolean nameChanged = oldName != null && !oldName.hasValue(String.valueOf(name));
        if (noNameChanged || nameChanged) {
            Application.getComponent().z().d(String.valueOf(name));
            loadStoresWithQuery(bounds);
        }
    }

    /**
     * Every favorite callback, success or error, clears loading. Otherwise toggleFavorite would
     * ignore all later calls.
     */
    private void onFavoriteSuccess(StoreDto store, ApiResponse response) {
        store.favorite = true;
        view.j(store);
        loading = false;
    }

    /**
     * On error the store's favorite flag is left as it was, and the view still gets the store back.
     */
    private void onFavoriteError(StoreDto store, Throwable error) {
        view.j(store);
        loading = false;
    }

    private void onUnfavoriteSuccess(StoreDto store, ApiResponse response) {
        store.favorite = false;
        view.j(store);
        loading = false;
    }

    private void onUnfavoriteError(StoreDto store, Throwable error) {
        view.j(store);
        loading = false;
    }

    /**
     * Runs when the location callback fires. This is a second reload after the one
     * requestCurrentLocation already started.
     */
    private void onLocationFound(Location location) {
        LocationProvider model = new LocationProvider(location);
        saveLocation(model);
        reloadStoresFromView();
    }

    private void onLocationFoundForQuery(MapBounds bounds, Location location) {
        LocationProvider model = new LocationProvider(location);
        saveLocation(model);
        loadStoresWithQuery(bounds);
    }

    /**
     * Loads a range of stores for the saved store query.
     */
    public void loadStoresPage(int offset, int pageSize) {
        Application.getComponent().z().f()
                .E(this::setQuery)
                .v(query -> fetchPageByRange(offset, pageSize, query))
                .V(
                        this::showStoreList,
                        this::showEmptyState
                );
    }

    /**
     * Precondition: query must already be set by a load, search or restore, since the field starts
     * null.
     */
    public void updateStoreCount() {
        view.Q1(query.getLocation());
    }

    /**
     * Reloads only when the permission state flipped since it was last recorded. With no bounds it
     * falls back to the city reload. The recorded state itself is refreshed inside the reload, not
     * here.
     */
    public void onLocationChanged(MapBounds bounds) {
        boolean newLocationEnabled = permissionChecker.hasLocationPermission();
        if (locationEnabled != newLocationEnabled) {
            if (bounds != null) {
                loadStoresWithQuery(bounds);
            } else {
                reloadStores();
            }
        }
    }

    /**
     * Toggles the favorite filter and reloads the stores.
     */
    public void refreshStores() {
        view.b();
        Application.getComponent().z().f()
                .E(this::toggleFavoriteFilter)
                .V(
                        this::reloadAfterFavorite,
                        this::showFavoriteError
                );
    }

    public void refreshFavoritesView() {
        view.r1(query);
    }

    /**
     * onViewResumed and onViewVisible both trigger a full city reload, so one can fire right after
     * the other.
     */
    public void onViewResumed() {
        reloadStores();
    }

    public void onViewVisible() {
        reloadStores();
    }

    public void reloadWithQuery(MapBounds bounds) {
        view.b();
        Application.getComponent().z().f()
                .E(this::toggleFavoriteFilterValue)
                .V(
                        query -> reloadWithQueryAndRefresh(bounds, query),
                        this::showRefreshError
                );
    }

    /**
     * A null list yields an empty list rather than null.
     */
    public List<LatLng> toLatLngList(List<Point> points) {
        List<LatLng> latLngs = new ArrayList<>();

        if (points != null) {
            for (Point point : points) {
                latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }

        return latLngs;
    }

    /**
     * Restores the store query from json and reloads the stores.
     */
    public void restoreFromJson(String jsonData) {
        // Null or empty json leaves the saved query and the list untouched.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        // Replaces the current query outright, so filters not present in the json are dropped.
        query = JsonUtils.getGson().fromJson(jsonData, StoreQuery.class);
        Application.getComponent().z().i(query);
        view.E(query.getLocation());
        applyQueryState(query);
        FilterEntry nameField = query.getFilter(StoreField.NAME);
        // A missing name filter shows as an empty search field rather than null.
        String name = nameField != null ? (String) nameField.value : "";
        view.T0(name);

        // The view is updated from the restored query before the reload, so filters and favorite
        // state show while stores load.
        reloadStoresFromView();
    }

    /**
     * Null or empty json restores nothing; the stores load all the same.
     */
    public void restoreFromJsonAndLoad(String jsonData, MapBounds bounds) {
        if (!TextUtils.isEmpty(jsonData)) {
            query = JsonUtils.getGson().fromJson(jsonData, StoreQuery.class);
            Application.getComponent().z().i(query);
            view.E(query.getLocation());
            applyQueryState(query);
            FilterEntry nameField = query.getFilter(StoreField.NAME);
            String name = nameField != null ? (String) nameField.value : "";
            view.T0(name);
        }

        if (bounds != null) {
            loadStoresWithQuery(bounds);
        } else {
            reloadStores();
        }
    }

    /**
     * Saves the location from json and reloads the stores.
     */
    public void restoreLocationFromJson(String jsonData) {
        // Null or empty json leaves the saved location and the list untouched.
        if (!TextUtils.isEmpty(jsonData)) {
            LocationProvider model = JsonUtils.getGson().fromJson(jsonData, LocationProvider.class);
            Application.getComponent().z().c(model);
            view.E(model);
            reloadStoresFromView();
        }
    }

    /**
     * Passes the location from json to the view. Does not reload stores.
     */
    @Deprecated
    public void restoreLocationWithoutLoad(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            LocationProvider model = JsonUtils.getGson().fromJson(jsonData, LocationProvider.class);
            view.E1(model);
        }
    }

    /**
     * Records the current query first, so a later updateStoreCount sees it even when the name did
     * not change.
     */
    public void searchByName(CharSequence name) {
        Application.getComponent().z().f()
                .E(this::setQueryValue)
                .V(
                        query -> filterByNameIfChanged(name, query),
                        this::showLoadError
                );
    }

    public void searchByNameInBounds(CharSequence name, MapBounds bounds) {
        Application.getComponent().z().f()
                .E(this::setQueryAlt)
                .V(
                        query -> filterByNameAndRefresh(name, bounds, query),
                        this::showQueryError
                );
    }

    /**
     * When the view's check returns true, nothing is done, not even a reload.
     */
    public void requestCurrentLocation() {
        if (view.t1()) return;

        // update current location
        view.E(null);
        view.b();
        final jd.LocationCallback callback = location -> onLocationFound(location);
        Application.getComponent().n().requestLocation(Application.getPresenterComponent().m(), callback).R();

        // update store list
        reloadStoresFromView();
    }

    /**
     * Same two-step reload as requestCurrentLocation, but both steps keep the given bounds. There
     * is no early return here.
     */
    public void requestLocationThenLoad(MapBounds bounds) {
        view.E(null);
        view.b();
        final jd.LocationCallback callback = location -> onLocationFoundForQuery(bounds, location);
        Application.getComponent().n().requestLocation(Application.getPresenterComponent().m(), callback).R();

        // update store list
        loadStoresWithQuery(bounds);
    }

    /**
     * Reloads the stores of the city for the saved store query.
     */
    public void reloadStores() {
        view.b();
        locationEnabled = permissionChecker.hasLocationPermission();
        view.Q0(locationEnabled);
        Application.getComponent().z().f()
                .E(this::setPolylineSelector)
                .E(this::refreshQueryFavorite)
                .v(this::fetchCityStoresNext)
                .V(
                        this::showCityStores,
                        this::showCityError
                );
    }

    private StoreQuery refreshQueryFavorite(StoreQuery query) {
        applyQueryState(query);
        return query;
    }

    private DataStream fetchCityStoresNext(StoreQuery query) {
        query.setCityId(cityId);
        return storeRepository.k(query, 0, view.O(), TAG)
                .E(stores -> createCityPage(query, stores));
    }

    public void loadStoresWithQuery(MapBounds bounds) {
        view.b();
        locationEnabled = permissionChecker.hasLocationPermission();
        view.Q0(locationEnabled);

        Application.getComponent().z().f()
                .E(query -> applyPolylineFromBounds(bounds, query))
                .E(this::refreshQueryState)
                .v(this::fetchStorePage)
                .V(
                        this::showStores,
                        this::showError
                );
    }

    public void loadStoresInRegion(VisibleRegion region) {
        view.b();
        locationEnabled = permissionChecker.hasLocationPermission();
        view.Q0(locationEnabled);

        Application.getComponent().z().f()
                .E(query -> addVisibleRegionFilter(region, query))
                .E(this::refreshQueryRegion)
                .v(this::fetchRegionStorePage)
                .V(
                        view::m,
                        view::a
                );
    }

    /**
     * Corners go in the order a, b, d, c rather than field order. Changing the order changes the
     * encoded polyline.
     */
    private StoreQuery applyPolylineFromBounds(MapBounds bounds, StoreQuery query) {
        this.query = query;
        List<LatLng> polylinePoints = new ArrayList<>();
        polylinePoints.add(bounds.a);
        polylinePoints.add(bounds.b);
        polylinePoints.add(bounds.d);
        polylinePoints.add(bounds.c);
        final String polyline = DisplayFormatter.encodeLatLngs(polylinePoints);
        query.addFilter(new FilterCondition(polyline, StoreField.POLYLINE.selectorValue, FilterEntry.Operator.EXISTS, FilterEntry.Connector.AND));
        return query;
    }

    private StorePage createStorePage(StoreQuery query, List<StoreDto> stores) {
        return new StorePage(stores, query.getLocation(), locationEnabled);
    }

    private StoreQuery refreshQueryState(StoreQuery query) {
        applyQueryState(query);
        return query;
    }

    private void showStores(StorePage page) {
        view.m(page);
    }

    private void showError(Throwable error) {
        view.a(error);
    }

    private StorePage createCityPage(StoreQuery query, List<StoreDto> stores) {
        return new StorePage(stores, query.getLocation(), locationEnabled);
    }

    private void showCityStores(StorePage page) {
        view.m(page);
    }

    private void showCityError(Throwable error) {
        view.a(error);
    }

    private StoreQuery refreshQueryRegion(StoreQuery query) {
        applyQueryState(query);
        return query;
    }

    private StorePage createRegionStorePage(StoreQuery query, List<StoreDto> stores) {
        return new StorePage(stores, query.getLocation(), locationEnabled);
    }

    private StoreQuery refreshQueryCity(StoreQuery query) {
        applyQueryState(query);
        return query;
    }

    private StorePage createCityStorePage(StoreQuery query, List<StoreDto> stores) {
        return new StorePage(stores, query.getLocation(), locationEnabled);
    }

    private void showStorePage(StorePage page) {
        view.m(page);
    }

    private void showPageError(Throwable error) {
        view.a(error);
    }

    private StoreQuery setQuery(StoreQuery query) {
        this.query = query;
        return query;
    }

    /**
     * Static, and uses a separate repository call with the caller's offset and size rather than
     * the instance repository or PAGE_SIZE.
     */
    private static DataStream fetchPageByRange(int offset, int pageSize, StoreQuery query) {
        return Application.getComponent().C().j(query, offset, pageSize);
    }

    private void showStoreList(List<StoreDto> list) {
        view.g(list);
    }

    /**
     * Any paging error ends up in the empty state, and the error itself is discarded.
     */
    private void showEmptyState(Throwable error) {
        view.k();
    }

    /**
     * The toggled query is already saved to the shared source, so a plain reload picks it up.
     */
    private void reloadAfterFavorite(StoreQuery query) {
        reloadStores();
    }

    private void showFavoriteError(Throwable error) {
        view.a(error);
    }

    private StoreQuery setQueryValue(StoreQuery query) {
        this.query = query;
        return query;
    }

    private void showLoadError(Throwable error) {
        view.h0(error);
    }

    private StoreQuery setQueryAlt(StoreQuery query) {
        this.query = query;
        return query;
    }

    private void showQueryError(Throwable error) {
        view.h0(error);
    }

    private void showRefreshError(Throwable error) {
        view.a(error);
    }

    private void reloadWithQueryAndRefresh(MapBounds bounds, StoreQuery query) {
        loadStoresWithQuery(bounds);
    }
    /**
     * Changes the favorite status of a store.
     * Ignored while a previous request is still running.
     */
    public void toggleFavorite(StoreDto store, boolean isFavorite) {
        // Allows one favorite request at a time. Calls made while one is running are dropped, not
        // queued.
        if (loading) return;
        loading = true;
        if (isFavorite) {
            Application.getComponent().w().c(store.id)
                    .V(
                            response -> onFavoriteSuccess(store, response),
                            error -> onFavoriteError(store, error)
                    );
        } else {
            Application.getComponent().w().a(store.id)
                    .V(
                            response -> onUnfavoriteSuccess(store, response),
                            error -> onUnfavoriteError(store, error)
                    );
        }
    }
}

package com.mirotra.customer.core.browse.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.PriceFormatter;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.services.LocationService;
import com.mirotra.customer.core.store.entity.StoreField;
import com.mirotra.customer.core.store.entity.StoreQuery;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.pagination.PageTracker;
import app.presenters.PresenterProvider;
import bd.StoreListView;
import sf.StorePage;

/**
 * The tenant's stores in the picked region, under the tenant's name: a list page by page, or pins on a map
 * (StoreListOnMapFragment), narrowed by name or to the favourites and sorted by the device's location or a location
 * picked. StoreListPresenter drives it; the map reaches the presenter through PresenterProvider. With in-store
 * services on, a store opens scan-and-go.
 */
public class BrowseFragment extends CommonFragment implements StoreListView, PresenterProvider {

    public static BrowseFragment newInstance() {
        return withLayout(new BrowseFragment(), R.layout.browse_f);
    }

    private final List<StoreDto> stores = new ArrayList<>();
    private final StoresAdapter adapter = new StoresAdapter();
    private StoreListPresenter presenter;
    private PageTracker tracker;
    private LocationProvider location;
    private boolean filtered;
    private EditText search;
    private CheckBox favorites;

    @Override
    protected int getLabelRes() {
        return R.string.browse_label;
    }

    @Override
    public StoreListPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        LocationService locationService = Application.getInstance().getLocationService();
        Region region = Application.getInstance().getStoreManager().getRegion();
        presenter = new StoreListPresenter(this, Application.getInstance().getConfig().getTenantAlias(),
                region != null ? region.id : null, locationService, locationService);
        RecyclerView list = findView(R.id.browse_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        tracker = new PageTracker(layoutManager, () -> {
            tracker.setLoading(true);
            presenter.loadStoresPage(tracker.getOffset(), tracker.pageSize);
        }, 1);
        list.addOnScrollListener(tracker);
        search = findView(R.id.browse_search);
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (getMap() != null) {
                presenter.searchByNameInBounds(search.getText(), getMap().getMapBounds());
            } else {
                presenter.searchByName(search.getText());
            }
            return true;
        });
        favorites = findView(R.id.browse_favorites);
        favorites.setOnClickListener(v -> {
            if (getMap() != null) {
                presenter.reloadWithQuery(getMap().getMapBounds());
            } else {
                presenter.refreshStores();
            }
        });
        setOnClickListener(R.id.browse_location, v -> GalleryHelper.openLocationPicker(this));
        setOnClickListener(R.id.browse_my_location, v -> findMyLocation());
        setOnClickListener(R.id.browse_mode, v -> toggleMap());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onLocationChanged(getMap() != null ? getMap().getMapBounds() : null);
    }

    private StoreListOnMapFragment getMap() {
        return (StoreListOnMapFragment) getChildFragmentManager().findFragmentById(R.id.browse_map);
    }

    /** Shows the stores on the map (those listed centre it), or back in the list. */
    private void toggleMap() {
        boolean showMap = getMap() == null;
        if (showMap) {
            getChildFragmentManager().beginTransaction().add(R.id.browse_map, StoreListOnMapFragment.newInstance()).commitNow();
            getMap().showStores(new StorePage(new ArrayList<>(stores), location, false));
        } else {
            getChildFragmentManager().beginTransaction().remove(getMap()).commitNow();
            presenter.reloadStores();
        }
        findView(R.id.browse_map).setVisibility(showMap ? View.VISIBLE : View.GONE);
        findView(R.id.browse_list).setVisibility(showMap ? View.GONE : View.VISIBLE);
        ((Button) findView(R.id.browse_mode)).setText(showMap ? R.string.browse_show_list : R.string.browse_show_map);
    }

    private void findMyLocation() {
        if (getMap() != null) {
            presenter.requestLocationThenLoad(getMap().getMapBounds());
        } else {
            presenter.requestCurrentLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findMyLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonConstants.REQUEST_CODE_PICK_LOCATION && resultCode == Activity.RESULT_OK) {
            presenter.restoreLocationFromJson(data.getStringExtra(CommonConstants.EXTRA_CHOSEN_LOCATION));
        }
    }

    private void showState(String error) {
        findView(R.id.browse_progress).setVisibility(View.GONE);
        TextView empty = findView(R.id.browse_empty);
        empty.setText(error != null ? error : getString(filtered ? R.string.browse_no_matches : R.string.browse_no_stores));
        empty.setVisibility(error != null || stores.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void b() {
        findView(R.id.browse_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void Q0(boolean locationEnabled) {
        ((Button) findView(R.id.browse_my_location)).setText(locationEnabled ? R.string.browse_my_location : R.string.browse_allow_location);
    }

    @Override
    public int O() {
        return tracker.pageSize;
    }

    @Override
    public void N1(boolean favoritesOnly) {
        favorites.setChecked(favoritesOnly);
    }

    @Override
    public void E(LocationProvider location) {
        this.location = location;
        TextView text = findView(R.id.browse_location);
        if (text == null) {
            return;
        } else if (location == null) {
            text.setText(R.string.browse_locating);
        } else {
            text.setText(getString(R.string.browse_near, location.title != null ? location.title
                    : DisplayFormatter.formatCoordinates(location.latitude, location.longitude)));
        }
    }

    @Override
    public void E1(LocationProvider location) {
        E(location);
    }

    @Override
    public void X1(boolean filtered) {
        this.filtered = filtered;
    }

    @Override
    public void Q1(LocationProvider location) {
        E(location);
    }

    @Override
    public void r1(StoreQuery query) {
        N1(query.getFilter(StoreField.FAVORITE) != null);
    }

    @Override
    public void T0(String name) {
        search.setText(name);
    }

    /** Without the location permission, asks for it; the location is found once it is granted. */
    @Override
    public boolean t1() {
        if (Application.getInstance().getLocationService().hasLocationPermission()) {
            return false;
        }
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, CommonConstants.REQUEST_CODE_LOCATION_PERMISSION);
        return true;
    }

    @Override
    public void j(StoreDto store) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void m(StorePage page) {
        if (!isViewReady()) {
            return;
        }
        tracker.reset();
        tracker.setFinished(page.stores.size() < tracker.pageSize);
        stores.clear();
        stores.addAll(page.stores);
        location = page.location;
        adapter.notifyDataSetChanged();
        if (getMap() != null) {
            getMap().showStores(page);
        }
        showState(null);
    }

    @Override
    public void g(List<StoreDto> page) {
        tracker.setLoading(false);
        tracker.setFinished(page.size() < tracker.pageSize);
        stores.addAll(page);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void k() {
        tracker.setLoading(false);
        tracker.setFinished(true);
    }

    @Override
    public void a(Throwable error) {
        if (isViewReady()) {
            showState(ErrorHandler.getMessage(error, this));
        }
    }

    @Override
    public void h0(Throwable error) {
        a(error);
    }

    private class StoresAdapter extends RecyclerView.Adapter<SimpleViewHolder> {
        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_li_store, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
            StoreDto store = stores.get(position);
            ((TextView) holder.itemView.findViewById(R.id.browse_store_name)).setText(store.name);
            List<String> lines = new ArrayList<>();
            lines.add(DisplayFormatter.formatStoreAddress(store.address));
            Float distance = store.getDistanceTo(location != null ? location.getLastLocation() : null);
            lines.add(distance != null ? PriceFormatter.formatDistance(distance, requireContext()) : "");
            lines.add(store.isOpenAt(new Date(), null) ? "" : getString(R.string.store_closed_now));
            lines.removeIf(String::isEmpty);
            ((TextView) holder.itemView.findViewById(R.id.browse_store_text)).setText(TextUtils.join("\n", lines));
            CheckBox favorite = holder.itemView.findViewById(R.id.browse_store_favorite);
            favorite.setVisibility(PosAccount.isLoggedIn() ? View.VISIBLE : View.GONE);
            favorite.setChecked(store.favorite);
            favorite.setOnClickListener(v -> presenter.toggleFavorite(store, !store.favorite));
            holder.itemView.setOnClickListener(ConfigHelper.isInStoreServicesEnabled()
                    ? v -> GalleryHelper.openScanning(requireActivity(), store.id) : v -> GalleryHelper.openStoreMenu(requireActivity(), store.id));
        }

        @Override
        public int getItemCount() {
            return stores.size();
        }
    }
}

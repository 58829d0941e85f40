/*
 * The contract a store list presenter drives. Most calls push state to the screen, such as
 * loading, location, filters and search text, while getPageSize and requestingLocationPermission
 * are the only values read back. Stores arrive first as a StorePage and then as plain lists for
 * the pages after it, and endPaging marks that no further page came.
 */
package bd;

import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.store.entity.StoreQuery;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import java.util.List;

import sf.StorePage;

/** The store list screen as StoreListPresenter drives it. */
public interface StoreListView {
    /** Shows that stores are loading. */
    void showLoading();

    /** Shows whether the app may use the device's location. */
    void showLocationEnabled(boolean locationEnabled);

    /** The size of the first page. */
    int getPageSize();

    /** Shows whether the list is narrowed to the favourite stores. */
    void showFavoritesOnly(boolean favoritesOnly);

    /** Shows the location the list is sorted by; null while it is being found. */
    void showLocation(LocationProvider location);

    /** Shows the location without loading the stores again. */
    void showLocationOnly(LocationProvider location);

    /** Shows whether the customer narrowed the list (by name or to favourites). */
    void setFiltered(boolean filtered);

    /** Shows the location the stores were counted from. */
    void showStoresLocation(LocationProvider location);

    /** Shows the query's filters. */
    void showFilters(StoreQuery query);

    /** Puts the name searched for into the search field. */
    void showSearchName(String name);

    /** True when the location is not to be asked for now. */
    boolean requestingLocationPermission();

    /** A store changed (its favourite mark). */
    void onStoreChanged(StoreDto store);

    /** Shows the first page of stores. */
    void showFirstPage(StorePage page);

    /** Adds a further page of stores. */
    void addPage(List<StoreDto> stores);

    /** No further page could be had: paging ends. */
    void endPaging();

    /**
     * Takes any failure other than a failed search, which goes to showSearchError instead; the
     * screen decides how to present it.
     */
    void showError(Throwable error);

    /** The search failed. */
    void showSearchError(Throwable error);
}

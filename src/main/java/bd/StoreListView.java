package bd;

import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.store.entity.StoreQuery;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import java.util.List;

import sf.StorePage;

/** The store list screen as StoreListPresenter drives it. */
public interface StoreListView {
    /** Shows that stores are loading. */
    void b();

    /** Shows whether the app may use the device's location. */
    void Q0(boolean locationEnabled);

    /** The size of the first page. */
    int O();

    /** Shows whether the list is narrowed to the favourite stores. */
    void N1(boolean favoritesOnly);

    /** Shows the location the list is sorted by; null while it is being found. */
    void E(LocationProvider location);

    /** Shows the location without loading the stores again. */
    void E1(LocationProvider location);

    /** Shows whether the customer narrowed the list (by name or to favourites). */
    void X1(boolean filtered);

    /** Shows the location the stores were counted from. */
    void Q1(LocationProvider location);

    /** Shows the query's filters. */
    void r1(StoreQuery query);

    /** Puts the name searched for into the search field. */
    void T0(String name);

    /** True when the location is not to be asked for now. */
    boolean t1();

    /** A store changed (its favourite mark). */
    void j(StoreDto store);

    /** Shows the first page of stores. */
    void m(StorePage page);

    /** Adds a further page of stores. */
    void g(List<StoreDto> stores);

    /** No further page could be had. */
    void k();

    void a(Throwable error);

    /** The search failed. */
    void h0(Throwable error);
}

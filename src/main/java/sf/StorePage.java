/*
 * An immutable bundle of one page's stores and the location used for their distances; nothing here
 * ties locationEnabled to location being non-null.
 */
package sf;

import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import java.util.List;

/** A page of stores, with the location their distances are measured from (or null). */
public class StorePage {
    public final List<StoreDto> stores;
    public final LocationProvider location;
    public final boolean locationEnabled;

    public StorePage(List<StoreDto> stores, LocationProvider location, boolean locationEnabled) {
        this.stores = stores;
        this.location = location;
        this.locationEnabled = locationEnabled;
    }
}

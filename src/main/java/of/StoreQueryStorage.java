package of;

import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.store.entity.StoreField;
import com.mirotra.customer.core.store.entity.StoreQuery;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.FilterEntry;

import nh.DataStream;

/** The store list's query, kept for the app's life (Application.getComponent().z()), so the list and the map share it. */
public class StoreQueryStorage {
    private StoreQuery query = new StoreQuery();

    /** The query as it is now, once. */
    public DataStream<StoreQuery> f() {
        return DataStream.i(emitter -> {
            emitter.g(query);
            emitter.b();
        });
    }

    /** Sorts by the location. */
    public void c(LocationProvider location) {
        query.location = location;
    }

    /** Narrows the list to names containing the text; an empty text lifts it. */
    public void d(String name) {
        query.removeFilter(StoreField.NAME.selectorValue);
        if (!name.isEmpty()) {
            query.addFilter(new FilterCondition(name, StoreField.NAME.selectorValue, FilterEntry.Operator.CONTAINS, FilterEntry.Connector.AND));
        }
    }

    public void i(StoreQuery query) {
        this.query = query;
    }
}

package app.telemetry;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple map to store multiple values per key.
 */
public final class MultiValueMap {
    private int initialCapacity;
    public final Map valuesByKey = new HashMap();

    /**
     * Flattens the map into one entry per value. For example, k mapped to [a, b] gives (k, a) and
     * (k, b); a key with an empty list gives nothing.
     */
    public final Collection getEntries() {
        ArrayList entries = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.valuesByKey.entrySet()) {
            for (Object value : (List) entry.getValue()) {
                entries.add(new AbstractMap.SimpleImmutableEntry(entry.getKey(), value));
            }
        }
        return entries;
    }

    /**
     * If the given key exists within the map, return the value list (will return null otherwise).
     * If create is set to true, create a new list if it doesn't yet exist for the given key.
     */
    public final List getOrCreateList(Object key, boolean createList) {
        List valueList = (List) this.valuesByKey.get(key);
        // When createList is false, a missing key returns null and the map is left unchanged.
        if (!createList || valueList != null) {
            return valueList;
        }
        if (this.initialCapacity > 0) {
            valueList = new ArrayList(this.initialCapacity);
        } else {
            valueList = new ArrayList();
        }
        this.valuesByKey.put(key, valueList);
        return valueList;
    }

    public final void addValue(Object key, Object value) {
        // Null keys are silently ignored, while null values are stored.
        if (key != null) {
            getOrCreateList(key, true).add(value);
        }
    }
}

// Stand-in (part of Backend): a store as an order sees it: its order settings (the app's MapKeyDto JSON: the store
// with orderTypes, currency, tenant, deliveryZones {latitude, longitude, radius}, ...), whether it is open ("open",
// true unless false; its opening intervals given for each order type it offers), its menu (items with "available", true unless false), and the tenant's stores for a lookup.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MenuEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.on("GET", "Stores/GetStore", request -> Backend.data(store(backend, request.require("storeId"))));
        backend.on("GET", "Stores/CheckStore", request -> {
            JsonObject store = store(backend, request.require("storeId"));
            return Backend.data(!store.has("open") || store.get("open").getAsBoolean());
        });
        backend.on("GET", "Stores/GetMenu", request -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : menu(backend, request.require("storeId")).values()) {
                items.add(item(item));
            }
            return Backend.data(items);
        });
        backend.on("GET", "Stores/GetMenuItem", request -> {
            JsonObject item = menu(backend, request.require("storeId")).get(request.require("menuItemId"));
            if (item == null) {
                throw new Backend.ApiError(404, Backend.NOT_FOUND, "No menu item " + request.query.get("menuItemId"));
            }
            return Backend.data(item(item));
        });
        backend.on("POST", "Stores/FindStore", request -> {
            JsonArray items = new JsonArray();
            for (String id : backend.state.stores.keySet()) {
                items.add(store(backend, id));
            }
            JsonObject found = new JsonObject();
            found.add("items", items);
            return Backend.data(found);
        });
    }

    /** The store with its order settings (defaults for those the test's store leaves out). */
    static JsonObject store(Backend backend, String storeId) {
        JsonObject kept = backend.state.stores.get(storeId);
        if (kept == null) {
            throw new Backend.ApiError(404, Backend.NOT_FOUND, "No store " + storeId);
        }
        JsonObject store = JsonParser.parseString("{\"orderTypes\": [\"TAKE_OUT\", \"DELIVERY\", \"DINE_IN\"],"
                + " \"storeType\": \"STORE\", \"config\": {\"modifiersDepth\": 1}}").getAsJsonObject();
        store.add("currency", kept.getAsJsonObject("settings").get("currency"));
        JsonObject tenant = new JsonObject();
        tenant.add("id", backend.state.tenant.get("tenantId"));
        store.add("tenant", tenant);
        kept.entrySet().forEach(member -> store.add(member.getKey(), member.getValue().deepCopy()));
        JsonArray intervals = new JsonArray();
        for (JsonElement interval : kept.has("openingIntervals") ? kept.getAsJsonArray("openingIntervals") : new JsonArray()) {
            if (interval.getAsJsonObject().has("orderType")) {
                intervals.add(interval.deepCopy());
                continue;
            }
            for (JsonElement orderType : store.getAsJsonArray("orderTypes")) {
                JsonObject typed = interval.getAsJsonObject().deepCopy();
                typed.add("orderType", orderType);
                intervals.add(typed);
            }
        }
        store.add("openingIntervals", intervals);
        return store;
    }

    static Map<String, JsonObject> menu(Backend backend, String storeId) {
        store(backend, storeId);
        return backend.state.menus.get(storeId);
    }

    private static JsonObject item(JsonObject kept) {
        JsonObject item = kept.deepCopy();
        item.addProperty("available", !kept.has("available") || kept.get("available").getAsBoolean());
        return item;
    }
}

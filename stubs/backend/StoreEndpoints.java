// Stand-in (part of Backend): the stores (State.stores): those a query asks for (its filters on name, favourites,
// tenant alias and an area given as an encoded polyline; its region), nearest to its location first, else by name,
// page by page; the account's favourite stores; a store's items with their prices (one store: MenuEndpoints).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class StoreEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        Backend.State state = backend.state;
        backend.on("POST", "Stores/GetStores", request -> {
            JsonObject query = request.json();
            Backend.Account account = request.token() != null ? state.accountByToken(request.token()) : null;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject store : state.stores.values()) {
                JsonObject answer = store.deepCopy();
                answer.addProperty("favorite", account != null && account.favorites.contains(text(store, "id")));
                if (matches(answer, query)) {
                    found.add(answer);
                }
            }
            JsonObject location = query.has("location") && query.get("location").isJsonObject() ? query.getAsJsonObject("location") : null;
            found.sort(Comparator.comparingDouble((JsonObject store) -> distance(store, location)).thenComparing(store -> text(store, "name")));
            return Backend.data(Backend.page(found, request.query.get("from"), request.query.get("count")));
        });
        backend.on("POST", "Stores/AddFavorite", request -> Backend.data(request.account().favorites.add(text(store(state, request), "id"))));
        backend.on("POST", "Stores/RemoveFavorite", request -> Backend.data(request.account().favorites.remove(request.require("storeId"))));
        backend.on("GET", "Stores/GetPrices", request -> Backend.data(state.menus.get(text(store(state, request), "id")).values()));
    }

    private static JsonObject store(Backend.State state, Backend.Request request) {
        JsonObject store = state.stores.get(request.require("storeId"));
        if (store == null) {
            throw new Backend.ApiError(404, Backend.NOT_FOUND, "No store " + request.query.get("storeId"));
        }
        return store;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static boolean matches(JsonObject store, JsonObject query) {
        String region = text(store, "regionId");
        if (text(query, "cityId") != null && region != null && !region.equals(text(query, "cityId"))) {
            return false;
        }
        for (JsonElement element : query.has("filters") ? query.getAsJsonArray("filters") : new JsonArray()) {
            JsonObject filter = element.getAsJsonObject();
            String value = text(filter, "value");
            boolean match;
            switch (text(filter, "selector")) {
                case "Name":
                    match = text(store, "name").toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                    break;
                case "Favorite":
                    match = store.get("favorite").getAsBoolean();
                    break;
                case "TenantAlias":
                    match = value.equals(text(store, "tenantAlias"));
                    break;
                case "Polyline":
                    match = inside(store.getAsJsonObject("address"), decode(value));
                    break;
                default:
                    throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "No filter on " + text(filter, "selector"));
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /** The points {latitude, longitude} of an encoded polyline (1e-5 degrees, zig-zag deltas in 5-bit chunks). */
    static List<double[]> decode(String polyline) {
        List<double[]> points = new ArrayList<>();
        long[] point = new long[2];
        int index = 0;
        while (index < polyline.length()) {
            for (int k = 0; k < 2; k++) {
                long result = 0;
                int shift = 0;
                int chunk;
                do {
                    chunk = polyline.charAt(index++) - 63;
                    result |= (long) (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                point[k] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            points.add(new double[]{point[0] / 1e5, point[1] / 1e5});
        }
        return points;
    }

    /** Whether the address's coordinates lie inside the polygon (even-odd rule). */
    private static boolean inside(JsonObject address, List<double[]> polygon) {
        if (address == null || text(address, "latitude") == null) {
            return false;
        }
        double latitude = address.get("latitude").getAsDouble();
        double longitude = address.get("longitude").getAsDouble();
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            if ((a[0] > latitude) != (b[0] > latitude)
                    && longitude < (b[1] - a[1]) * (latitude - a[0]) / (b[0] - a[0]) + a[1]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** A flat measure of how far the store is from the location (0 with no location; stores without coordinates last). */
    private static double distance(JsonObject store, JsonObject location) {
        JsonObject address = store.getAsJsonObject("address");
        if (location == null) {
            return 0;
        }
        if (address == null || text(address, "latitude") == null) {
            return Double.MAX_VALUE;
        }
        double latitude = location.get("latitude").getAsDouble();
        double dLatitude = address.get("latitude").getAsDouble() - latitude;
        double dLongitude = (address.get("longitude").getAsDouble() - location.get("longitude").getAsDouble()) * Math.cos(Math.toRadians(latitude));
        return dLatitude * dLatitude + dLongitude * dLongitude;
    }
}

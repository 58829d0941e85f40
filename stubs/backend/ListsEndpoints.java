// Stand-in (part of Backend): the lists: the signed-in customer's messages (filtered, sorted and paged as asked), the
// stores' promos (paged), the signed-in customer's personal promos, the news feed and each news item. Messages, promos
// and news are the tenant's that the request names (Request.tenantId(), or the TenantId it asks for). A path put in
// State.failOnce is refused once (HTTP 500), as a failing server would.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ListsEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        Backend.State state = backend.state;
        seed(state);
        on(backend, "POST", "Messages/GetFilteredMessages", request -> {
            JsonObject query = request.json();
            List<JsonObject> found = new ArrayList<>();
            JsonArray filters = ofTenant(query.getAsJsonArray("filters"), request);
            for (JsonObject message : state.messages.getOrDefault(request.account().id, Collections.emptyList())) {
                if (matches(message, filters)) {
                    found.add(message);
                }
            }
            JsonObject sorting = query.getAsJsonObject("sorting");
            if (sorting != null) {
                String field = sorting.get("field").getAsString();
                Comparator<JsonObject> order = Comparator.comparing(message -> member(message, field).getAsString());
                found.sort(sorting.get("descending").getAsBoolean() ? order.reversed() : order);
            }
            return Backend.data(page(found, query));
        });
        on(backend, "POST", "Promo/GetFilteredPromos", request -> {
            JsonObject query = request.json();
            List<JsonObject> found = new ArrayList<>();
            JsonArray ofTenant = ofTenant(null, request);
            for (JsonObject promo : state.promos) {
                if (promo.get("storeId").equals(query.get("storeId")) && matches(promo, ofTenant)) {
                    found.add(promo);
                }
            }
            return Backend.data(page(found, query));
        });
        on(backend, "GET", "Promo/GetPersonalPromos", request -> Backend.data(Collections.singletonMap("items",
                state.personalPromos.getOrDefault(request.account().id, Collections.emptyList()))));
        on(backend, "GET", "global/GetNewsList", request -> {
            return Backend.data(news(state, request));
        });
        on(backend, "GET", "global/GetNews", request -> Backend.data(Backend.findById(new ArrayList<>(news(state, request)), request.require("newsId"))));
    }

    private static void on(Backend backend, String method, String path, Backend.Handler handler) {
        backend.on(method, path, request -> {
            if (backend.state.failOnce.remove(path)) {
                throw new Backend.ApiError(500, Backend.INVALID_REQUEST, "The server is busy, please try again");
            }
            return handler.handle(request);
        });
    }

    /** Whether the item's fields have the filters' values (each filter: its field equals one of its values). */
    private static boolean matches(JsonObject item, JsonArray filters) {
        for (JsonElement element : filters != null ? filters : new JsonArray()) {
            JsonObject filter = element.getAsJsonObject();
            JsonElement value = member(item, filter.get("field").getAsString());
            if (value == null || !filter.getAsJsonArray("values").contains(value)) {
                return false;
            }
        }
        return true;
    }

    /** The filters with the request's own tenant added, unless they ask for a TenantId. */
    private static JsonArray ofTenant(JsonArray filters, Backend.Request request) {
        JsonArray all = filters != null ? filters.deepCopy() : new JsonArray();
        for (JsonElement filter : all) {
            if ("TenantId".equals(filter.getAsJsonObject().get("field").getAsString())) {
                return all;
            }
        }
        JsonObject own = new JsonObject();
        own.addProperty("field", "TenantId");
        own.add("values", new JsonArray());
        own.getAsJsonArray("values").add(request.tenantId());
        all.add(own);
        return all;
    }

    /** The news of the tenant asked for (tenantId), else of the request's own tenant. */
    private static List<JsonObject> news(Backend.State state, Backend.Request request) {
        String tenantId = request.query.containsKey("tenantId") ? request.query.get("tenantId") : request.tenantId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject news : state.news) {
            if (news.get("tenantId").getAsString().equals(tenantId)) {
                found.add(news);
            }
        }
        return found;
    }

    /** The item's member for a field named as the app names it ("TenantId" is "tenantId"). */
    private static JsonElement member(JsonObject item, String field) {
        return item.get(Character.toLowerCase(field.charAt(0)) + field.substring(1));
    }

    private static JsonObject page(List<JsonObject> items, JsonObject query) {
        JsonObject data = new JsonObject();
        data.add("items", Backend.GSON.toJsonTree(Backend.page(items, query.get("offset").getAsString(), query.get("count").getAsString())));
        if (query.get("needBuildTotal").getAsBoolean()) {
            data.addProperty("total", items.size());
        }
        return data;
    }

    private static JsonObject item(String json, String id) {
        JsonObject item = Backend.GSON.fromJson(json, JsonObject.class);
        item.addProperty("id", id);
        return item;
    }

    /** Promos of stores 1 and 2; news of two tenants. */
    private static void seed(Backend.State state) {
        state.promos.add(item("{'tenantId': 'tenant-1', 'storeId': '1', 'name': 'Pizza Monday', 'description': 'Every second pizza half price on Mondays'}", "p1"));
        state.promos.add(item("{'tenantId': 'tenant-1', 'storeId': '1', 'name': 'Lunch set', 'description': 'Soup and salad for the price of one'}", "p2"));
        state.promos.add(item("{'tenantId': 'tenant-1', 'storeId': '1', 'name': 'Family box', 'description': 'Four pizzas, one price'}", "p3"));
        state.promos.add(item("{'tenantId': 'tenant-1', 'storeId': '2', 'name': 'Coffee hour', 'description': 'Coffee free with any cake before 10'}", "p4"));
        state.news.add(item("{'tenantId': 'tenant-1', 'title': 'New summer menu', 'date': '2026-06-01T09:00:00Z',"
                + " 'text': 'Cold soups and fresh lemonades are on the menu from June.'}", "n1"));
        state.news.add(item("{'tenantId': 'tenant-1', 'title': 'A new store opens', 'date': '2026-05-20T09:00:00Z',"
                + " 'text': 'Our new store on the river bank opens on Saturday.'}", "n2"));
        state.news.add(item("{'tenantId': 'tenant-2', 'title': 'Holiday hours', 'date': '2026-05-01T09:00:00Z',"
                + " 'text': 'All stores close at six on holidays.'}", "n3"));
    }
}

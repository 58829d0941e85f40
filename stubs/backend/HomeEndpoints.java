// Stand-in (part of Backend): the home screen's content for the tenant, the customer's region and store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class HomeEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        // answered bare, as the app's HomeScreenApi reads it: the tenant's name (and region), the blocks for the region
        backend.on("GET", "Global/GetHomeScreenContent", request -> {
            JsonObject tenant = backend.state.tenant;
            String storeId = request.query.get("storeId");
            if (storeId != null && !storeId.equals(tenant.get("tenantId").getAsString())) {
                throw new Backend.ApiError(404, Backend.NOT_FOUND, "No store " + storeId);
            }
            String regionId = request.query.get("regionId");
            String title = tenant.get("name").getAsString();
            if (regionId != null) {
                title += ", " + Backend.findById(tenant.getAsJsonArray("regions"), regionId).get("name").getAsString();
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : backend.state.homeScreen) {
                if (!item.has("regionId") || item.get("regionId").getAsString().equals(regionId)) {
                    items.add(item);
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("title", title);
            content.add("items", items);
            return content;
        });
    }
}

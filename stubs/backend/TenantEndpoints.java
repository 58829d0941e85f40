// Stand-in (part of Backend): the tenant and its map key.
package backend;

import com.google.gson.JsonObject;

class TenantEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        JsonObject tenant = backend.state.tenant;
        // the tenant of the host the app names; its own host is the one that serves it
        backend.on("GET", "Global/GetTenant", request -> {
            request.require("host");
            JsonObject answer = tenant.deepCopy();
            answer.addProperty("host", request.header("Host"));
            return Backend.data(answer);
        });
        // answered bare, as the app's MapKeyService reads it
        backend.on("GET", "Global/GetMapKey", request -> {
            if (!request.require("tenantId").equals(tenant.get("tenantId").getAsString())) {
                throw new Backend.ApiError(404, Backend.NOT_FOUND, "No tenant " + request.query.get("tenantId"));
            }
            JsonObject mapKey = new JsonObject();
            mapKey.add("key", tenant.getAsJsonObject("mapSettings").get("apiKey"));
            return mapKey;
        });
    }
}

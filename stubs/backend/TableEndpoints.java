// Stand-in (part of Backend): a store's taken tables: those State.reservations names, and the tables of the orders
// placed there that are not done yet (status NEW), each with the room (floor plan, the store's "items") that holds it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Backend.Account;

class TableEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.on("GET", "Orders/GetReservations", request -> {
            request.account();
            String storeId = request.require("storeId");
            JsonObject store = MenuEndpoints.store(backend, storeId);
            JsonArray reservations = backend.state.reservations.getOrDefault(storeId, new JsonArray()).deepCopy();
            for (Account account : backend.state.accounts.values()) {
                for (JsonObject order : account.orders) {
                    if (order.has("table") && storeId.equals(order.get("storeId").getAsString())
                            && "NEW".equals(order.get("status").getAsString()) && store.has("items")) {
                        for (JsonElement room : store.getAsJsonArray("items")) {
                            for (JsonElement table : room.getAsJsonObject().getAsJsonArray("tables")) {
                                if (table.getAsJsonObject().get("id").equals(order.getAsJsonObject("table").get("id"))) {
                                    JsonObject taken = new JsonObject();
                                    taken.add("floorplanId", room.getAsJsonObject().get("id"));
                                    taken.add("tableId", table.getAsJsonObject().get("id"));
                                    reservations.add(taken);
                                }
                            }
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("storeId", storeId);
            answer.add("reservations", reservations);
            answer.add("errors", new JsonArray());
            return answer;
        });
    }
}

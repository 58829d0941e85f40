// Stand-in (part of Backend): the customer's orders (each account's orders list, the app's OrderDto JSON with "id"):
// an order's details, placing it again as a new order priced from the store's menu, cancelling it, and a store's
// reserved tables.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.Account;

class OrderEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.on("GET", "Orders/GetOrder", request -> Backend.data(find(request.account(), request.require("orderId"))));
        backend.on("GET", "Orders/GetOrderDetails", request ->
                Backend.reply("order", find(request.account(), request.require("orderId"))));
        backend.on("POST", "Orders/PlaceOrder", request -> {
            Account account = request.account();
            JsonObject order = find(account, request.json().get("orderId").getAsString());
            List<Object> lines = new ArrayList<>();
            for (JsonElement line : order.getAsJsonArray("orderItems")) {
                lines.add(line.getAsJsonObject().get("menuItemId").getAsString());
                lines.add(line.getAsJsonObject().get("quantity").getAsInt());
            }
            return Backend.data(backend.state.placeOrder(account, order.get("storeId").getAsString(), lines.toArray()));
        });
        backend.on("POST", "Orders/CancelOrder", request -> {
            JsonObject order = find(request.account(), request.json().get("orderId").getAsString());
            if (!"NEW".equals(order.get("status").getAsString()) || !"UNPAID".equals(order.get("paymentStatus").getAsString())) {
                throw new Backend.ApiError(400, Backend.INVALID_ORDER_STATUS, "The order can no longer be cancelled");
            }
            order.addProperty("status", "VOID");
            return Backend.data("VOID");
        });
        backend.on("GET", "Orders/GetReservations", request -> {
            request.account();
            String storeId = request.require("storeId");
            JsonObject answer = new JsonObject();
            answer.addProperty("storeId", storeId);
            answer.add("reservations", backend.state.reservations.getOrDefault(storeId, new JsonArray()));
            answer.add("errors", new JsonArray());
            return answer;
        });
    }

    static JsonObject find(Account account, String id) {
        for (JsonObject order : account.orders) {
            if (id.equals(order.get("id").getAsString())) {
                return order;
            }
        }
        throw new Backend.ApiError(404, Backend.NOT_FOUND, "No order " + id);
    }
}

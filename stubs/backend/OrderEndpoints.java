// Stand-in (part of Backend): the customer's orders (each account's orders list, the app's OrderDto JSON with "id").
package backend;

import com.google.gson.JsonObject;

import backend.Backend.Account;

class OrderEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.on("GET", "Orders/GetOrder", request -> {
            Account account = request.account();
            String id = request.require("orderId");
            for (JsonObject order : account.orders) {
                if (id.equals(order.get("id").getAsString())) {
                    return Backend.data(order);
                }
            }
            throw new Backend.ApiError(404, Backend.NOT_FOUND, "No order " + id);
        });
    }
}

// Stand-in (part of Backend): the customer's orders (each account's orders list, the app's OrderDto JSON with "id"):
// an order's details (with its version and review), placing it again as a new order priced from the store's menu,
// cancelling it. The customer's cart at a store (Account.carts): kept as the app saves
// it, its lines priced from the store's menu (a line the menu does not offer is marked unavailable and left out of the
// total), placed on submission (number, status NEW, unpaid, an approximate time), and the estimate of when an order
// would be ready.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import backend.Backend.Account;

class OrderEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.on("GET", "Orders/GetOrder", request -> Backend.data(find(request.account(), request.require("orderId"))));
        backend.on("GET", "Orders/GetOrderDetails", request -> {
            JsonObject order = find(request.account(), request.require("orderId"));
            Map<String, Object> answer = Backend.reply("order", order);
            answer.put("version", ReviewEndpoints.version(order));
            answer.put("pricing", backend.state.reviews.get(order.get("id").getAsString()));
            return answer;
        });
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
        backend.on("GET", "Orders/GetPendingOrder", request -> {
            String storeId = request.require("storeId");
            return Backend.data(request.account().carts.computeIfAbsent(storeId, id -> {
                JsonObject cart = new JsonObject();
                cart.addProperty("id", Backend.State.newId());
                cart.add("orderId", cart.get("id"));
                cart.addProperty("storeId", storeId);
                cart.add("store", MenuEndpoints.store(backend, storeId));
                cart.add("orderType", cart.getAsJsonObject("store").getAsJsonArray("orderTypes").get(0));
                cart.add("orderItems", new JsonArray());
                cart.addProperty("total", 0);
                return cart;
            }));
        });
        backend.on("POST", "Orders/SaveOrder", request -> {
            JsonObject saved = save(backend, request.account(), request.json());
            return Backend.data("false".equals(request.query.get("draft")) ? place(backend, request.account(), saved) : saved);
        });
        backend.on("POST", "Orders/SubmitOrder", request -> {
            Account account = request.account();
            String id = request.json().get("id").getAsString();
            for (JsonObject order : account.orders) {
                if (id.equals(order.get("id").getAsString())) {
                    return Backend.data(order);
                }
            }
            return Backend.data(place(backend, account, save(backend, account, request.json())));
        });
        backend.on("GET", "Orders/GetEstimate", request -> {
            request.account();
            String from = request.query.get("from");
            JsonObject estimate = new JsonObject();
            long minutes = prepMinutes(MenuEndpoints.store(backend, request.require("storeId")));
            estimate.addProperty("approximateDate", date((from != null ? Long.parseLong(from) : System.currentTimeMillis())
                    + minutes * 60_000));
            estimate.addProperty("approximateMinutes", minutes);
            return Backend.data(estimate);
        });
    }

    /** The cart (by its id) becomes the copy sent, at the store it names; its lines are priced. */
    private static JsonObject save(Backend backend, Account account, JsonObject sent) {
        JsonObject cart = cart(account, sent.get("id").getAsString());
        String storeId = sent.has("storeId") ? sent.get("storeId").getAsString() : cart.get("storeId").getAsString();
        sent.add("orderId", sent.get("id"));
        sent.addProperty("storeId", storeId);
        sent.add("store", MenuEndpoints.store(backend, storeId));
        price(backend, sent);
        PromoCodeEndpoints.check(backend, sent);
        account.carts.put(storeId, sent);
        if (!storeId.equals(cart.get("storeId").getAsString())) {
            account.carts.remove(cart.get("storeId").getAsString());
        }
        return sent;
    }

    /** Prices the cart's lines from the store's menu; lines the menu does not offer are marked unavailable. */
    private static void price(Backend backend, JsonObject order) {
        Map<String, JsonObject> menu = MenuEndpoints.menu(backend, order.get("storeId").getAsString());
        BigDecimal total = BigDecimal.ZERO;
        if (!order.has("orderItems")) {
            order.add("orderItems", new JsonArray());
        }
        for (JsonElement element : order.getAsJsonArray("orderItems")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = menu.get(line.get("menuItemId").getAsString());
            boolean unavailable = item == null || item.has("available") && !item.get("available").getAsBoolean();
            line.addProperty("unavailable", unavailable);
            if (!unavailable) {
                BigDecimal price = item.get("price").getAsBigDecimal();
                BigDecimal lineTotal = price.multiply(BigDecimal.valueOf(line.get("quantity").getAsInt()));
                line.addProperty("price", price);
                line.addProperty("totalPrice", lineTotal);
                line.addProperty("total", lineTotal);
                total = total.add(lineTotal);
            }
        }
        order.addProperty("total", total);
    }

    /** The cart becomes an order: it is numbered, new and unpaid, with the time it should be ready (from its date, else now). */
    private static JsonObject place(Backend backend, Account account, JsonObject cart) {
        for (JsonElement line : cart.getAsJsonArray("orderItems")) {
            if (line.getAsJsonObject().get("unavailable").getAsBoolean()) {
                throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "Some items are not available");
            }
        }
        if (cart.getAsJsonArray("orderItems").size() == 0) {
            throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "The order has no items");
        }
        long minutes = prepMinutes(cart.getAsJsonObject("store"));
        cart.addProperty("number", backend.state.nextOrderNumber());
        cart.addProperty("status", "NEW");
        cart.addProperty("paymentStatus", "UNPAID");
        long from = cart.has("date") && !cart.get("date").isJsonNull()
                ? Instant.parse(cart.get("date").getAsString()).toEpochMilli() : System.currentTimeMillis();
        cart.addProperty("approximateDate", date(from + minutes * 60_000));
        cart.addProperty("approximateMinutes", minutes);
        account.carts.values().remove(cart);
        account.orders.add(cart);
        return cart;
    }

    private static long prepMinutes(JsonObject store) {
        return store.has("prepMinutes") ? store.get("prepMinutes").getAsLong() : 20;
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static JsonObject cart(Account account, String id) {
        for (JsonObject cart : account.carts.values()) {
            if (id.equals(cart.get("id").getAsString())) {
                return cart;
            }
        }
        throw new Backend.ApiError(404, Backend.NOT_FOUND, "No cart " + id);
    }

    static JsonObject find(Account account, String id) {
        for (JsonObject cart : account.carts.values()) {
            if (id.equals(cart.get("id").getAsString())) {
                return cart;
            }
        }
        for (JsonObject order : account.orders) {
            if (id.equals(order.get("id").getAsString())) {
                return order;
            }
        }
        throw new Backend.ApiError(404, Backend.NOT_FOUND, "No order " + id);
    }
}

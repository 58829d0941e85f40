// Stand-in (part of Backend): promo codes and free gifts. Each code the server knows (State.promoCodes) brings a promo;
// a cart is saved with the known codes only, and with the gifts chosen from their promos only (up to each promo's
// maxQuantity). An order's free gifts are its codes' promos, each item with the quantity of it chosen.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class PromoCodeEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.on("GET", "Orders/GetFreeItems", request -> {
            JsonObject order = OrderEndpoints.find(request.account(), request.require("orderId"));
            JsonArray promos = new JsonArray();
            for (JsonElement code : array(order, "promoCodes")) {
                JsonObject promo = backend.state.promoCodes.get(code.getAsString()).deepCopy();
                int selected = 0;
                for (JsonElement element : promo.getAsJsonArray("items")) {
                    JsonObject item = element.getAsJsonObject();
                    int quantity = 0;
                    for (JsonElement gift : array(order, "freeGifts")) {
                        JsonObject chosen = gift.getAsJsonObject();
                        if (chosen.get("promoId").equals(promo.get("id")) && chosen.get("itemId").equals(item.get("id"))) {
                            quantity += chosen.get("quantity").getAsInt();
                        }
                    }
                    item.addProperty("quantity", quantity);
                    selected += quantity;
                }
                promo.addProperty("selectedCount", selected);
                JsonObject store = new JsonObject();
                store.add("id", order.get("storeId"));
                promo.add("stores", new JsonArray());
                promo.getAsJsonArray("stores").add(store);
                promos.add(promo);
            }
            return Backend.data(promos);
        });
    }

    /** Keeps the cart's codes the server knows, and the gifts chosen from their promos, up to each promo's maxQuantity. */
    static void check(Backend backend, JsonObject cart) {
        JsonArray codes = new JsonArray();
        Map<JsonElement, Integer> left = new HashMap<>();
        for (JsonElement code : array(cart, "promoCodes")) {
            JsonObject promo = backend.state.promoCodes.get(code.getAsString());
            if (promo != null) {
                codes.add(code);
                left.put(promo.get("id"), promo.get("maxQuantity").getAsInt());
            }
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement gift : array(cart, "freeGifts")) {
            Integer max = left.get(gift.getAsJsonObject().get("promoId"));
            int quantity = gift.getAsJsonObject().get("quantity").getAsInt();
            if (max != null && quantity <= max) {
                gifts.add(gift);
                left.put(gift.getAsJsonObject().get("promoId"), max - quantity);
            }
        }
        cart.add("promoCodes", codes);
        cart.add("freeGifts", gifts);
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }
}

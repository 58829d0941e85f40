// Stand-in (part of Backend): adding a card on a store's card-binding page. Payments/GetPaymentProcessData opens a
// binding for the signed-in customer (checked against the store's paymentSettings token) and answers the page's URL
// and the part of the URL its success page has; the page (/pay/bind/<id>) is a plain form that takes a card number
// for the store's processor (a wrong one stays on the form with its error) and then goes to the success page
// (/pay/bound/<id>); Payments/CompleteBindingCreation keeps the card the page took in the account's cards. Also
// Stores/GetStore (the store's JSON). A path put in State.failOnce is refused once (HTTP 500).
package backend;

import com.google.gson.JsonObject;

class CardBindingEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        Backend.State state = backend.state;
        backend.on("GET", "Payments/GetPaymentProcessData", request -> {
            failOnce(state, "Payments/GetPaymentProcessData");
            Backend.Account account = request.account();
            JsonObject store = store(state, request.require("storeId"));
            if (!store.has("paymentSettings") || !store.get("paymentSettings").getAsString().equals(request.query.get("token"))) {
                throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "The store takes no cards");
            }
            JsonObject binding = new JsonObject();
            String id = Backend.State.newId();
            binding.addProperty("id", id);
            binding.addProperty("accountId", account.id);
            binding.addProperty("storeId", store.get("id").getAsString());
            state.cardBindings.put(id, binding);
            JsonObject data = new JsonObject();
            data.addProperty("type", backend.getUrl() + "/pay/bind/" + id);
            data.addProperty("details", "/pay/bound/" + id);
            return Backend.data(data);
        });
        backend.on("GET", "/pay/bind/*", request -> {
            JsonObject binding = binding(state, request);
            String error = "";
            if (request.query.containsKey("cardNumber")) {
                JsonObject fields = new JsonObject();
                fields.addProperty("number", request.query.get("cardNumber").replace(" ", ""));
                try {
                    binding.add("card", PaymentEndpoints.card(fields, PaymentEndpoints.processorType(backend, binding.get("storeId").getAsString())));
                    String masked = binding.getAsJsonObject("card").get("maskedNumber").getAsString();
                    binding.addProperty("mask", "**** " + masked.substring(masked.length() - 4));
                    return new Backend.Page("<html><body><script>location.replace('/pay/bound/" + binding.get("id").getAsString() + "')</script></body></html>");
                } catch (Backend.ApiError refused) {
                    error = "<p>" + refused.getMessage() + "</p>";
                }
            }
            return new Backend.Page("<html><body><h3>Add a card</h3>" + error
                    + "<form action=\"/pay/bind/" + binding.get("id").getAsString() + "\">"
                    + "<input name=\"cardNumber\" inputmode=\"numeric\" placeholder=\"Card number\">"
                    + "<button type=\"submit\">Add card</button></form></body></html>");
        });
        backend.on("GET", "/pay/bound/*", request -> new Backend.Page(binding(state, request).has("mask")
                ? "<html><body><p>Card accepted.</p></body></html>" : "<html><body><p>No card was given.</p></body></html>"));
        backend.on("POST", "Payments/CompleteBindingCreation", request -> {
            failOnce(state, "Payments/CompleteBindingCreation");
            Backend.Account account = request.account();
            String storeId = request.require("storeId");
            for (JsonObject binding : state.cardBindings.values()) {
                if (binding.get("accountId").getAsString().equals(account.id) && binding.get("storeId").getAsString().equals(storeId)
                        && binding.has("mask") && !binding.has("completed")) {
                    binding.addProperty("completed", true);
                    PaymentEndpoints.keep(account, binding.getAsJsonObject("card"));
                    return Backend.data(binding);
                }
            }
            throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "No card was given on the page");
        });
    }

    private static JsonObject store(Backend.State state, String storeId) {
        JsonObject store = state.stores.get(storeId);
        if (store == null) {
            throw new Backend.ApiError(404, Backend.NOT_FOUND, "No store " + storeId);
        }
        return store;
    }

    private static JsonObject binding(Backend.State state, Backend.Request request) {
        JsonObject binding = state.cardBindings.get(request.lastSegment());
        if (binding == null) {
            throw new Backend.ApiError(404, Backend.NOT_FOUND, "No card binding " + request.lastSegment());
        }
        return binding;
    }

    private static void failOnce(Backend.State state, String path) {
        if (state.failOnce.remove(path)) {
            throw new Backend.ApiError(500, Backend.INVALID_REQUEST, "The server is busy, please try again");
        }
    }
}

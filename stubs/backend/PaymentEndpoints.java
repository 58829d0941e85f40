// Stand-in (part of Backend): payments of orders through the stores' gateways, and the cards each account saved there.
// The paid order gets its approximate time; the payment keeps the amount the app sent (a tip included).
// The gateways can't be had: their card pages are plain HTML forms served here (/gateway/<payment id>) that take the
// card, decline Backend.DECLINED_CARD, and go back to the processor's return URL with the fields the app's processors
// read (the card's reference and masked number as hidden inputs and as query parameters).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import backend.Backend.Account;
import backend.Backend.ApiError;

class PaymentEndpoints implements Backend.Area {
    /** Where each web-form gateway returns when the customer is done (the app's processors watch for these). */
    private static final Map<String, String> RETURN_URLS = Map.ofEntries(
            Map.entry("ALPHA_BANK", "https://pay.vendor-ru.example/paymentComplete"),
            Map.entry("BCC_KZ_BANK", "https://pay.vendor-ru.example/paymentComplete"),
            Map.entry("AUTHORIZE", "https://pay.payments.example/paymentComplete"),
            Map.entry("MASTER_CARD", "https://pay.payments.example/paymentComplete"),
            Map.entry("CARDSTREAM", "https://pay.payments-uk.example/paymentComplete"),
            Map.entry("MY_POS", "https://pay.payments-uk.example/paymentComplete"),
            Map.entry("GEIDEA", "https://pay.partner.example/paymentComplete"),
            Map.entry("OPEN_BANK", "https://pay.payments-ru.example/paymentComplete"),
            Map.entry("PAY_ONLINE", "https://pay.vendor-uk.example/paymentComplete"),
            Map.entry("TRAKN_PAY", "https://pay.vendor-uk.example/paymentComplete"),
            Map.entry("YOO_MONEY", "https://pay.ru-payments.example/paymentComplete"));

    @Override
    public void register(Backend backend) {
        backend.on("POST", "Payments/CreatePayment", request -> {
            Account account = request.account();
            JsonObject body = request.json();
            JsonObject order = OrderEndpoints.find(account, field(body, "orderId"));
            if ("PAID".equals(order.get("paymentStatus").getAsString())) {
                throw new ApiError(400, Backend.INVALID_ORDER_STATUS, "The order is paid already");
            }
            String type = field(body, "processorType");
            JsonObject payment = new JsonObject();
            String id = Backend.State.newId().replace("-", "");
            payment.addProperty("id", id);
            payment.addProperty("accountId", account.id);
            payment.addProperty("orderId", order.get("id").getAsString());
            payment.addProperty("processorType", type);
            payment.addProperty("status", "CREATED");
            payment.addProperty("amount", field(body, "amount") != null ? field(body, "amount") : order.get("total").getAsString());
            backend.state.payments.put(id, payment);
            order.addProperty("paymentId", id);
            String payload = field(body, "payload");
            JsonObject inlineCard = payload != null ? JsonParser.parseString(payload).getAsJsonObject() : new JsonObject();
            JsonObject data = new JsonObject();
            JsonObject form = new JsonObject();
            if (field(body, "instrumentId") != null) {
                savedCard(account, field(body, "instrumentId"));
                approve(payment, order);
            } else if (field(inlineCard, "number") != null) {
                data.add("instrument", keep(account, card(inlineCard, type)));
                approve(payment, order);
            } else {
                String url = backend.getUrl() + "/gateway/" + id;
                JsonObject fields = new JsonObject();
                fields.addProperty("merchantKey", "stand-in-merchant");
                fields.addProperty("amount", payment.get("amount").getAsString());
                fields.addProperty("currency", order.getAsJsonObject("store").getAsJsonObject("settings").get("currency").getAsString());
                fields.addProperty("callbackUrl", url);
                fields.addProperty("merchantReferenceId", id);
                fields.addProperty("paymentOperation", "Pay");
                fields.addProperty("cardOnFile", "true");
                fields.addProperty("initiatedBy", "Internet");
                fields.addProperty("custom", "Order #" + order.get("number").getAsString());
                fields.addProperty("returnUrl", RETURN_URLS.get(type));
                data.addProperty("url", url);
                data.addProperty("orderId", id);
                data.addProperty("reference", id);
                data.addProperty("requestPayload", fields.toString());
                data.addProperty("payload", fields.toString());
                form.addProperty("formUrl", url);
                form.addProperty("requestPayload", fields.toString());
                form.addProperty("returnUrl", RETURN_URLS.get(type));
            }
            Map<String, Object> answer = Backend.data(data);
            answer.put("result", data);
            answer.put("request", form);
            return answer;
        });
        backend.on("POST", "Payments/CompletePayment", request -> {
            JsonObject order = OrderEndpoints.find(request.account(), field(request.json(), "orderId"));
            if (!"PAID".equals(order.get("paymentStatus").getAsString())) {
                JsonObject payment = order.has("paymentId") ? backend.state.payments.get(order.get("paymentId").getAsString()) : null;
                boolean declined = payment != null && "DECLINED".equals(payment.get("status").getAsString());
                throw new ApiError(402, Backend.PAYMENT_DECLINED, declined ? "Card declined" : "The payment was not completed");
            }
            return Backend.reply("order", order);
        });
        backend.on("GET", "Payments/GetCards", request -> {
            String type = processorType(backend, request.require("storeId"));
            JsonArray cards = new JsonArray();
            for (JsonObject card : request.account().cards) {
                if (type.equals(card.get("processorType").getAsString())) {
                    cards.add(card);
                }
            }
            JsonObject data = new JsonObject();
            data.add("cards", cards);
            data.add("instruments", cards);
            return Backend.data(data);
        });
        backend.on("POST", "Payments/AddCard", request -> {
            Account account = request.account();
            String requestId = request.require("requestId");
            JsonObject card = null;
            for (JsonObject saved : account.cards) {
                if (saved.has("requestId") && requestId.equals(saved.get("requestId").getAsString())) {
                    card = saved;
                }
            }
            if (card == null) {
                card = keep(account, card(request.json(), processorType(backend, request.require("storeId"))));
                card.addProperty("requestId", requestId);
            }
            Map<String, Object> answer = Backend.reply("instrument", card);
            answer.put("builder", card);
            answer.put("details", card);
            return answer;
        });
        backend.on("POST", "Payments/RemoveCard", request -> {
            Account account = request.account();
            account.cards.remove(savedCard(account, field(request.json(), "instrumentId")));
            return Backend.data(true);
        });

        // the gateways' pages: the card form for a payment (the app or the bundled pages may post the payment's fields)
        Backend.Handler cardPage = request -> {
            JsonObject payment = payment(backend, request.lastSegment());
            return page("<form method=\"post\" action=\"" + backend.getUrl() + "/gateway/pay/" + payment.get("id").getAsString() + "\">"
                    + "<input name=\"number\" placeholder=\"Card number\"><input name=\"expiryMonth\" placeholder=\"MM\">"
                    + "<input name=\"expiryYear\" placeholder=\"YY\"><input name=\"cvn\" placeholder=\"CVN\">"
                    + "<button type=\"submit\">Pay</button></form>");
        };
        backend.on("GET", "/gateway/*", cardPage);
        backend.on("POST", "/gateway/*", cardPage);
        backend.on("POST", "/gateway/pay/*", request -> {
            JsonObject payment = payment(backend, request.lastSegment());
            Account account = backend.state.accounts.get(payment.get("accountId").getAsString());
            String back = RETURN_URLS.get(payment.get("processorType").getAsString());
            String fields = "";
            try {
                JsonObject card = keep(account, card(form(request.body), payment.get("processorType").getAsString()));
                approve(payment, OrderEndpoints.find(account, payment.get("orderId").getAsString()));
                String reference = card.get("reference").getAsString();
                String mask = card.get("maskedNumber").getAsString();
                fields = "<input type=\"hidden\" name=\"xref\" value=\"" + reference + "\">"
                        + "<input type=\"hidden\" name=\"cardNumberMask\" value=\"" + mask + "\">";
                back += "?CardNumber=" + mask + "&RebillAnchor=" + reference;
            } catch (ApiError refused) {
                payment.addProperty("status", "DECLINED");
                fields = refused.getMessage();
            }
            return page(fields + "<script>location.replace('" + back + "')</script>");
        });
    }

    private static byte[] page(String body) {
        return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The member of the object named so in any case (the processors spell the card's fields both ways), or null. */
    private static String field(JsonObject object, String name) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isJsonNull()) {
                return entry.getValue().getAsString();
            }
        }
        return null;
    }

    /** A form's fields (application/x-www-form-urlencoded) as an object. */
    private static JsonObject form(byte[] body) {
        JsonObject fields = new JsonObject();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String processorType(Backend backend, String storeId) {
        JsonObject store = backend.state.stores.get(storeId);
        if (store == null || !store.has("processorType")) {
            throw new ApiError(404, Backend.NOT_FOUND, "The store takes no payments");
        }
        return store.get("processorType").getAsString();
    }

    private static JsonObject payment(Backend backend, String id) {
        JsonObject payment = backend.state.payments.get(id);
        if (payment == null) {
            throw new ApiError(404, Backend.NOT_FOUND, "No payment " + id);
        }
        return payment;
    }

    /** Paid: the store makes the order from now on, five minutes an item. */
    private static void approve(JsonObject payment, JsonObject order) {
        payment.addProperty("status", "APPROVED");
        order.addProperty("paymentStatus", "PAID");
        int items = 0;
        for (JsonElement line : order.getAsJsonArray("orderItems")) {
            items += line.getAsJsonObject().get("quantity").getAsInt();
        }
        order.addProperty("approximateDate", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        order.addProperty("approximateMinutes", 5 * items);
    }

    /** The gateway takes the card (number, expiry month and year) or declines it; its reference is the last four digits and the expiry. */
    static JsonObject card(JsonObject fields, String processorType) {
        String number = field(fields, "number");
        if (number == null || !number.matches("\\d{12,19}")) {
            throw new ApiError(400, Backend.INVALID_REQUEST, "Invalid card number");
        }
        if (Backend.DECLINED_CARD.equals(number)) {
            throw new ApiError(402, Backend.PAYMENT_DECLINED, "Card declined");
        }
        String last4 = number.substring(number.length() - 4);
        JsonObject card = new JsonObject();
        card.addProperty("reference", last4 + field(fields, "expiryMonth") + field(fields, "expiryYear"));
        card.addProperty("token", Backend.State.newId().replace("-", ""));
        card.addProperty("name", field(fields, "label") != null ? field(fields, "label") : "Card " + last4);
        card.addProperty("maskedNumber", number.substring(0, 6) + "*".repeat(number.length() - 10) + last4);
        card.addProperty("processorType", processorType);
        return card;
    }

    /** Saves the card for the account, in place of one with the same reference. */
    static JsonObject keep(Account account, JsonObject card) {
        account.cards.removeIf(saved -> saved.get("reference").equals(card.get("reference")));
        account.cards.add(card);
        return card;
    }

    private static JsonObject savedCard(Account account, String reference) {
        for (JsonObject card : account.cards) {
            if (card.get("reference").getAsString().equals(reference)) {
                return card;
            }
        }
        throw new ApiError(404, Backend.NOT_FOUND, "No saved card " + reference);
    }
}

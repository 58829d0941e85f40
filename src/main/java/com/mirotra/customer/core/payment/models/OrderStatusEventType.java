/*
 * Parses a JSON payload once in the constructor and exposes each known key through its own string
 * accessor. Every accessor reads through the same lookup, which maps a missing key or a JSON null
 * to null.
 */
package com.mirotra.customer.core.payment.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The hosted checkout's request as the server sends it (a JSON object of strings), field by field. */
public class OrderStatusEventType {
    private final JsonObject fields;

    public OrderStatusEventType(String requestPayload) {
        // Gson throws JsonSyntaxException on malformed text and IllegalStateException when the top
        // level is not an object, so a bad payload fails here rather than in an accessor.
        fields = JsonParser.parseString(requestPayload).getAsJsonObject();
    }

    private String get(String name) {
        JsonElement value = fields.get(name);
        // getAsString also returns numbers and booleans as text, e.g. an amount sent as 12.5 reads
        // as "12.5"; a nested object under the key throws instead.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public String merchantKey() { return get("merchantKey"); }
    public String amount() { return get("amount"); }
    public String currency() { return get("currency"); }
    public String callbackUrl() { return get("callbackUrl"); }
    public String merchantReferenceId() { return get("merchantReferenceId"); }
    public String paymentOperation() { return get("paymentOperation"); }
    public String cardOnFile() { return get("cardOnFile"); }
    public String initiatedBy() { return get("initiatedBy"); }
    public String custom() { return get("custom"); }
    public String returnUrl() { return get("returnUrl"); }
}

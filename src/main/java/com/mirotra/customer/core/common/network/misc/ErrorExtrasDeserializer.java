/*
 * A Gson deserializer that flattens a JSON object into ErrorExtras, keeping member order. Each
 * value becomes a string. Any other JSON shape, such as an array or a primitive, gives empty
 * extras instead of failing.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.mirotra.customer.core.common.network.errors.ErrorExtras;

import java.lang.reflect.Type;
import java.util.Map;

/** An object's members become the extras, each as text; any other JSON gives no extras. */
public class ErrorExtrasDeserializer implements JsonDeserializer<ErrorExtras> {
    @Override
    public ErrorExtras deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ErrorExtras extras = new ErrorExtras();
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives give their plain text, so 5 becomes "5" and "x" becomes x without
                // quotes. Objects, arrays and JSON null give their JSON text, such as {"a":1} or
                // "null".
                extras.values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return extras;
    }
}

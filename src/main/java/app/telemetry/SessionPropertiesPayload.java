/*
 * Writes a two-level map of session properties into the base JSON payload under
 * "fl.session.property".
 */
package app.telemetry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of the session properties payload.
 */

public final class SessionPropertiesPayload extends JsonPayload {
    public final Map sessionProperties;

    public SessionPropertiesPayload(Map sessionProperties) {
        // Only the outer map is copied, so the inner maps stay shared with the caller; a null
        // argument throws NullPointerException here.
        this.sessionProperties = new HashMap(sessionProperties);
    }

    @Override
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject payloadJson = super.toJsonObject();
        JSONObject propertiesJson = new JSONObject();
        JSONObject propertyNameValJson = new JSONObject();
        if (sessionProperties != null) {
            Iterator iterator = sessionProperties.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                // Each outer value must be a Map with String keys, or a ClassCastException is
                // thrown.
                Iterator innerIterator = ((Map) entry.getValue()).entrySet().iterator();
                // A fresh object for each outer key keeps one group's properties from leaking into
                // the next.
                propertyNameValJson = new JSONObject();
                while (innerIterator.hasNext()) {
                    Entry innerEntry = (Entry) innerIterator.next();
                    propertyNameValJson.put((String) innerEntry.getKey(), innerEntry.getValue());
                }
                propertiesJson.put((String) entry.getKey(), propertyNameValJson);
            }
        }
        // Example: {"s":{"a":1}} yields "fl.session.property":{"s":{"a":1}}, and an empty map
        // still writes an empty object.
        payloadJson.put("fl.session.property", propertiesJson);
        return payloadJson;
    }
}

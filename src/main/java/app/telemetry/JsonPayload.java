/*
 * Each call returns a new empty JSONObject, so an override that calls super gets an object that no
 * other caller shares.
 */
package app.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report's payload; each subclass adds its own keys to the object made here.
 */
public abstract class JsonPayload {
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject();
    }
}

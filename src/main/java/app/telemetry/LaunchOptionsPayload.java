/*
 * Adds a launch-options key and its list of values as JSON fields on top of the base payload.
 */
package app.telemetry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchOptionsPayload extends JsonPayload {
    // fl.launch.options.key
    public final String launchOptionsKey;
    // fl.launch.options.values
    public final List launchOptionsValues;

    /**
     * The list is stored as given, not copied, so later changes to it show up in the JSON.
     */
    public LaunchOptionsPayload(String key, List values) {
        this.launchOptionsKey = key;
        this.launchOptionsValues = values;
    }

    @Override
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject payloadJson = super.toJsonObject();
        JSONArray launchOptionsJson = new JSONArray();
        // Every element must be a String, or a ClassCastException is thrown here.
        for (String launchOptionElement : (List<String>) launchOptionsValues) {
             launchOptionsJson.put(launchOptionElement);
        }
        payloadJson.put("fl.launch.options.key", launchOptionsKey);
        // Example: key "k" with values ["a","b"] adds "fl.launch.options.key":"k" and
        // "fl.launch.options.values":["a","b"].
        payloadJson.put("fl.launch.options.values", launchOptionsJson);
        return payloadJson;
    }
}

/*
 * Adds the timezone string to the base JSON payload when one is set.
 */
package app.telemetry;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimezonePayload extends JsonPayload {
    public final String timezone;

    public TimezonePayload(String timezone) {
        // Null becomes an empty string, which toJsonObject then leaves out.
        if (timezone == null) {
            timezone = "";
        }
        this.timezone = timezone;
    }

    @Override
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject payloadJson = super.toJsonObject();
        if (!TextUtils.isEmpty(timezone)) {
            payloadJson.put("fl.timezone.value", timezone);
        }
        return payloadJson;
    }
}

/*
 * Gson model of three string keys; requestPayload stays a raw string, so its JSON fields are not
 * parsed here.
 */
package entities;

import com.google.gson.annotations.SerializedName;

/** The gateway's form as the server sends it: where to post it, its fields (JSON) and where the gateway returns. */
public class PaymentRequest {
    @SerializedName("formUrl") public String formUrl;
    @SerializedName("requestPayload") public String requestPayload;
    @SerializedName("returnUrl") public String returnUrl;
}

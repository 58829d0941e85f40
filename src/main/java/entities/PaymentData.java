/*
 * Gson model that extends PaymentResultDetails, so one JSON object gives the saved card under
 * instrument together with url, orderId and requestPayload.
 */
package entities;

import com.google.gson.annotations.SerializedName;

/** A payment created at the server: the gateway page's URL, the server's order id and the gateway's request. */
public class PaymentData extends instruments.PaymentResultDetails {
    @SerializedName("url") public String url;
    @SerializedName("orderId") public String orderId;
    @SerializedName("requestPayload") public String requestPayload;
}

/*
 * Gson model of the push: the order's id string and its numeric order number.
 */
package payloads;

import com.google.gson.annotations.SerializedName;

/** A push asking the customer to pay an order on the phone. */
public class MobilePaymentPayload {
    @SerializedName("orderId") public String orderId;
    @SerializedName("orderNumber") public long orderNumber;
}

package payloads;

import com.google.gson.annotations.SerializedName;

/** A push about an order whose status changed. */
public class OrderStatusPayload {
    @SerializedName("orderId") public String orderId;
}

/*
 * Gson model of the push with the order's id and number, its status and payment status as
 * OrderDto's types, and free-text details.
 */
package payloads;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

/** A push about an order whose status changed. */
public class OrderStatusPayload {
    @SerializedName("orderId") public String orderId;
    @SerializedName("orderNumber") public long orderNumber;
    @SerializedName("status") public OrderDto.OrderStatusInfo status;
    @SerializedName("paymentStatus") public OrderDto.PaymentStatusInfo paymentStatus;
    @SerializedName("details") public String details;
}

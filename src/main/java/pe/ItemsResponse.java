/*
 * Extends ApiResponse<Object> and adds body, so Gson reads the items list from body.items
 * alongside the inherited response fields.
 */
package pe;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderItem;

import java.util.List;

import api.ApiResponse;

/** An order's review questions: {"body": {"items": [...]}}. */
public class ItemsResponse extends ApiResponse<Object> {
    @SerializedName("body") public Body body;

    public static class Body {
        @SerializedName("items") public List<OrderItem> items;
    }
}

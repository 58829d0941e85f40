/*
 * Gson model adding payload and reference keys to the inherited url, orderId, requestPayload and
 * instrument fields.
 */
package dto;

import com.google.gson.annotations.SerializedName;

/** A payment created at the server (entities.PaymentData) with its form fields (payload) and the gateway's reference. */
public class PaymentResponseDto extends entities.PaymentData {
    @SerializedName("payload") public String payload;
    @SerializedName("reference") public String reference;
}

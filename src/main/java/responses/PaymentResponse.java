/*
 * Adds one field to the inherited payment result, so Gson also reads the request key.
 */
package responses;

import com.google.gson.annotations.SerializedName;

import entities.PaymentRequest;

/** The server's answer to a new payment: the payment (data, also under result) and the gateway's request. */
public class PaymentResponse extends results.ApiResult {
    @SerializedName("request") public PaymentRequest request;
}

/*
 * Gson target for the binding page data: url is read from the JSON key type, and successUrlPart
 * from details.
 */
package com.mirotra.customer.core.payment.network;

import com.google.gson.annotations.SerializedName;

/** A card binding's page: its URL, and the part of the URL its success page has. */
public class PaymentProcessData {
    @SerializedName("type") public String url;
    @SerializedName("details") public String successUrlPart;
}

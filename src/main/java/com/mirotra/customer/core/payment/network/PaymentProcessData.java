package com.mirotra.customer.core.payment.network;

import com.google.gson.annotations.SerializedName;

/** A card binding's page: type is the page's URL, details the part of the URL its success page has. */
public class PaymentProcessData {
    @SerializedName("type") public String type;
    @SerializedName("details") public String details;
}

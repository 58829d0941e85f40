/*
 * Carries the store name to show and the id of the order the review is for.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A push asking for a review of an order at the named store. */
public class OrderReviewDto {
    @SerializedName("name") public String name;
    @SerializedName("orderId") public String orderId;
}

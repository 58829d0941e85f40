/*
 * Gson-mapped review that holds both its outgoing and its returned names. Gson fills only the
 * names present in a given JSON, so one set stays null. It is the body that sendReview sends.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order's review. Sent as orderId, comment, rating and answers; the order's details bring it back as
 * code (the comment), points (the rating) and discounts (the rating per question).
 */
public class OrderPricing {
    @SerializedName("orderId") public String orderId;
    @SerializedName("comment") public String comment;
    @SerializedName("rating") public Integer rating;
    @SerializedName("answers") public List<OrderDiscount> answers;
    @SerializedName("code") public String code;
    @SerializedName("points") public Integer points;
    @SerializedName("discounts") public List<OrderDiscount> discounts;
}

/*
 * Gson-mapped review answer that carries both name pairs. Gson fills only the names the JSON
 * holds, so the other pair stays null.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

/** One question's rating in a review: sent as questionId and rating, brought back as id and amount. */
public class OrderDiscount {
    @SerializedName("id") public String id;
    @SerializedName("amount") public Integer amount;
    @SerializedName("questionId") public String questionId;
    @SerializedName("rating") public Integer rating;
}

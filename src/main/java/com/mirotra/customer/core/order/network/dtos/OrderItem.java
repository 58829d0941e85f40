/*
 * Gson-mapped review question; its rating is a boxed Integer so that it can be left unset.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A review question and the rating given to it (null when none). */
public class OrderItem {
    @SerializedName("id") public String id;
    @SerializedName("title") public String title;
    @SerializedName("rating") public Integer rating;
}

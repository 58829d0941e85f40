/*
 * Response body listing the table reservations of one store, together with the fields it inherits
 * from ApiResponse.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import api.ApiResponse;

public class ReservationsDto extends ApiResponse {

    @SerializedName("storeId") public String storeId;
    @SerializedName("reservations") public List<TableOrder> reservations;

}

package com.mirotra.customer.core.order.network;

import com.mirotra.customer.core.order.network.dtos.OrderDto;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/** The customer's order calls (AppUtils.getOrdersApi()); the Order header becomes SESSIONID on the way. */
public interface OrdersApi {

    @GET("Orders/GetOrder")
    Call<ApiResponse<OrderDto>> getOrderById(@Query("orderId") String orderId, @Header("Auth") String token, @Header("Order") String order);
}

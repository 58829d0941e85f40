package com.mirotra.customer.core.order.network;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderPricing;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.network.dtos.PlaceOrderRequest;
import com.mirotra.customer.core.order.network.dtos.ReservationsDto;

import api.ApiResponse;
import pe.ItemsResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The customer's order calls (AppUtils.getOrdersApi()); the Order header becomes SESSIONID on the way. */
public interface OrdersApi {

    @GET("Orders/GetOrder")
    Call<ApiResponse<OrderDto>> getOrderById(@Query("orderId") String orderId, @Header("Auth") String token, @Header("Order") String order);

    @GET("Orders/GetOrderDetails")
    Call<OrderResponse> getOrderDetails(@Query("orderId") String orderId, @Header("Auth") String token);

    @POST("Orders/PlaceOrder")
    Call<ApiResponse<OrderDto>> placeOrder(@Body PlaceOrderRequest request, @Header("Auth") String token);

    @POST("Orders/CancelOrder")
    Call<ApiResponse<String>> cancelOrder(@Body PlaceOrderRequest request, @Header("Auth") String token);

    @POST("Orders/UpdateQuantity")
    Call<ApiResponse<Object>> updateQuantity(@Query("orderId") String orderId, @Query("quantity") Integer quantity, @Header("Auth") String token);

    @GET("Orders/GetReservations")
    Call<ReservationsDto> getReservations(@Query("storeId") String storeId, @Header("Auth") String token);

    @GET("Orders/GetReviewQuestions")
    Call<ItemsResponse> getReviewQuestions(@Query("orderId") String orderId, @Query("version") Integer version, @Header("Auth") String token);

    @POST("Orders/SendReview")
    Call<ApiResponse> sendReview(@Body OrderPricing review, @Header("Auth") String token);
}

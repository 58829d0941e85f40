/*
 * Declares the order endpoints as a Retrofit interface. Each method maps to a relative path under
 * the Orders group, puts its ids in query parameters or a JSON body, and sends the session token
 * in the Auth header. Each method only builds a Call, and nothing goes out until the caller
 * executes or enqueues it. Most answers come wrapped in ApiResponse, while getOrderDetails,
 * getReservations and getReviewQuestions return their own response types directly.
 */
package com.mirotra.customer.core.order.network;

import com.mirotra.customer.core.order.network.dtos.FreeItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderPricing;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.network.dtos.PlaceOrderRequest;
import com.mirotra.customer.core.order.network.dtos.ReservationsDto;

import java.util.List;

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

    /**
     * The third argument goes out as the Order header next to Auth; Retrofit leaves a header with
     * a null value out of the request.
     */
    @GET("Orders/GetOrder")
    Call<ApiResponse<OrderDto>> getOrderById(@Query("orderId") String orderId, @Header("Auth") String token, @Header("Order") String order);

    @GET("Orders/GetOrderDetails")
    Call<OrderResponse> getOrderDetails(@Query("orderId") String orderId, @Header("Auth") String token);

    /**
     * placeOrder and cancelOrder share PlaceOrderRequest, so both bodies carry only the order id.
     * Cancelling answers with a String payload instead of an order.
     */
    @POST("Orders/PlaceOrder")
    Call<ApiResponse<OrderDto>> placeOrder(@Body PlaceOrderRequest request, @Header("Auth") String token);

    @POST("Orders/CancelOrder")
    Call<ApiResponse<String>> cancelOrder(@Body PlaceOrderRequest request, @Header("Auth") String token);

    /**
     * Retrofit drops a null quantity from the query string, so the request then goes out without
     * it.
     */
    @POST("Orders/UpdateQuantity")
    Call<ApiResponse<Object>> updateQuantity(@Query("orderId") String orderId, @Query("quantity") Integer quantity, @Header("Auth") String token);

    /** The customer's cart at the store (a new one if there is none). */
    @GET("Orders/GetPendingOrder")
    Call<ApiResponse<OrderDto>> getPendingOrder(@Query("storeId") String storeId, @Header("Auth") String token);

    /** Saves the cart; not a draft: places it. */
    @POST("Orders/SaveOrder")
    Call<ApiResponse<OrderDto>> saveOrder(@Body OrderDto order, @Query("draft") boolean draft, @Header("Auth") String token);

    /** Places the cart as sent (an order placed already answers as it is). */
    @POST("Orders/SubmitOrder")
    Call<ApiResponse<OrderDto>> submitOrder(@Body OrderDto order, @Header("Auth") String token);

    /** When an order at the store would be ready: its approximate date and minutes (times in ms). */
    @GET("Orders/GetEstimate")
    Call<ApiResponse<OrderDto>> getEstimate(@Query("storeId") String storeId, @Query("addressId") String addressId,
                                            @Query("from") Long from, @Query("to") Long to, @Header("Auth") String token);

    @GET("Orders/GetReservations")
    Call<ReservationsDto> getReservations(@Query("storeId") String storeId, @Header("Auth") String token);

    /** The free gifts the order's promos offer. */
    @GET("Orders/GetFreeItems")
    Call<ApiResponse<List<FreeItemDto>>> getFreeItems(@Query("orderId") String orderId, @Header("Auth") String token);

    /**
     * A null version leaves the parameter out of the query.
     */
    @GET("Orders/GetReviewQuestions")
    Call<ItemsResponse> getReviewQuestions(@Query("orderId") String orderId, @Query("version") Integer version, @Header("Auth") String token);

    /**
     * Declared with a raw ApiResponse, so the answer carries no typed payload.
     */
    @POST("Orders/SendReview")
    Call<ApiResponse> sendReview(@Body OrderPricing review, @Header("Auth") String token);
}

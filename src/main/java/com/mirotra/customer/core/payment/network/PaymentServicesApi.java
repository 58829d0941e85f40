/*
 * Declares the Retrofit calls that pay for an order and manage the customer's saved cards. Each
 * call returns a Call that the caller must execute or enqueue, and every call sends the account
 * token in the Auth header. The payment calls and the card removal take loosely typed maps as
 * bodies, so the compiler does not check the keys listed on those methods.
 */
package com.mirotra.customer.core.payment.network;

import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.payment.models.CardDetails;

import java.util.Map;

import responses.InstrumentResponse;
import responses.PaymentResponse;
import results.ApiResponse;
import responses.InstrumentsResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The server's payment calls: payments of orders through the store's gateway, and the cards saved there. */
public interface PaymentServicesApi {

    /** Body: orderId, storeId, processorType, amount, instrumentId (a saved card) and payload (the gateway's data). */
    @POST("Payments/CreatePayment")
    Call<PaymentResponse> createPayment(@Body Map<String, Object> request, @Header("Auth") String token);

    /** Body: orderId, storeId, instrumentId. Answers the order once paid. */
    @POST("Payments/CompletePayment")
    Call<OrderResponse> completePayment(@Body Map<String, Object> request, @Header("Auth") String token);

    /**
     * Lists the cards saved for one store.
     */
    @GET("Payments/GetCards")
    Call<InstrumentsResponse> getCards(@Query("storeId") String storeId, @Header("Auth") String token);

    /**
     * Sends the card details as the body, with the store id and the request id as query
     * parameters.
     */
    @POST("Payments/AddCard")
    Call<InstrumentResponse> addCard(@Body CardDetails card, @Query("storeId") String storeId, @Query("requestId") String requestId,
                                    @Header("Auth") String token);

    /** Body: instrumentId, storeId, token. */
    @POST("Payments/RemoveCard")
    Call<ApiResponse<Object>> removeCard(@Body Map<String, Object> request, @Header("Auth") String token);
}

/*
 * Declares the two Retrofit calls of the card-binding flow: fetch the page data for a store, then
 * confirm the binding for that store. Both send the account token in the Auth header.
 */
package com.mirotra.customer.core.payment.network;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Adding a card on the store's card-binding page: the page to open, then the binding's completion. */
public interface CardBindingApi {

    @GET("Payments/GetPaymentProcessData")
    Call<ApiResponse<PaymentProcessData>> getPaymentProcessData(@Query("storeId") String storeId,
            @Query("token") String token, @Header("Auth") String auth);

    /**
     * Sends no body; the store id travels as a query parameter.
     */
    @POST("Payments/CompleteBindingCreation")
    Call<ApiResponse<Object>> completeBindingCreation(@Query("storeId") String storeId, @Header("Auth") String auth);
}

/*
 * Declares the two Retrofit promo calls, each sending the session token in the Auth header: a GET
 * for the customer's personal promos with no paging, and a POST whose PromoFilterRequest body asks
 * for one page of a store's promos.
 */
package com.mirotra.customer.core.promo.network;

import com.mirotra.customer.core.promo.network.dto.PromoFilterRequest;

import app.promo.response.PersonalPromosResponse;
import app.promo.response.PromosResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PromoApi {

    @GET("Promo/GetPersonalPromos")
    Call<PersonalPromosResponse> getPersonalPromos(@Header("Auth") String token);

    @POST("Promo/GetFilteredPromos")
    Call<PromosResponse> getFilteredPromos(@Body PromoFilterRequest request, @Header("Auth") String token);
}

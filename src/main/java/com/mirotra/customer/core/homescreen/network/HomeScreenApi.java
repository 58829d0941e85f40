/*
 * Declares two Retrofit GET calls to one home screen content endpoint: one passes region and store
 * ids as query parameters, the other sends only the Auth header.
 */
package com.mirotra.customer.core.homescreen.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import homecontent.HomeScreenContent;

public interface HomeScreenApi {

    @GET("Global/GetHomeScreenContent")
    Call<HomeScreenContent> getHomeScreen(@Query("regionId") String regionId, @Query("storeId") String storeId, @Header("Auth") String authHeader);

    @GET("Global/GetHomeScreenContent")
    Call<HomeScreenContent> getHomeScreen(@Header("Auth") String authHeader);
}

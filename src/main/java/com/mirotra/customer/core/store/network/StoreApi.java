package com.mirotra.customer.core.store.network;

import com.mirotra.customer.core.store.network.dtos.StoreDto;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StoreApi {

    @GET("Stores/GetStore")
    Call<ApiResponse<StoreDto>> getStore(@Query("storeId") String storeId);
}

/*
 * Retrofit declarations of the per-store menu calls. Each one returns an unstarted Call whose
 * ApiResponse wraps the payload, keyed by the storeId query parameter.
 */
package com.mirotra.customer.core.store.network;

import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;

import java.util.List;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** A store as an order sees it: whether it is open, its menu (StoreService). */
public interface StoreMenuApi {
    @GET("Stores/CheckStore")
    Call<ApiResponse<Boolean>> checkStore(@Query("storeId") String storeId);

    @GET("Stores/GetMenu")
    Call<ApiResponse<List<MenuItemDetails>>> getMenu(@Query("storeId") String storeId);

    /**
     * Both ids go as query parameters, and a single item comes back instead of the menu's list.
     */
    @GET("Stores/GetMenuItem")
    Call<ApiResponse<MenuItemDetails>> getMenuItem(@Query("storeId") String storeId, @Query("menuItemId") String menuItemId);
}

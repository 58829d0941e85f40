/*
 * Retrofit declarations of the store endpoints: paging stores, toggling favourites, fetching one
 * store with its order settings, looking up stores for an order, and prices. Calls that depend on
 * the customer carry the token in the Auth header. The rest are keyed only by storeId or by a
 * request body. Each method returns an unstarted Call.
 */
package com.mirotra.customer.core.store.network;

import com.mirotra.customer.core.store.entity.StoreQuery;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.mirotra.customer.core.store.network.dtos.StoreListResponse;
import com.mirotra.customer.core.store.network.dtos.StoreLookupRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import scanning.PriceRepository;
import api.ApiResponse;

/** The server's store calls (the component's getStoresApi()); NetworkCall.fromCall answers them on the main thread. */
public interface StoresApi {

    /** The stores matching the query, from index from, count of them; each marked when it is a favourite. */
    @POST("Stores/GetStores")
    Call<ApiResponse<List<StoreDto>>> getStores(@Header("Auth") String token, @Body StoreQuery query,
                                               @Query("from") int from, @Query("count") int count);

    /**
     * Favourites belong to a customer, so the token goes in the Auth header. The Boolean carries
     * the server's result.
     */
    @POST("Stores/AddFavorite")
    Call<ApiResponse<Boolean>> addFavorite(@Header("Auth") String token, @Query("storeId") String storeId);

    @POST("Stores/RemoveFavorite")
    Call<ApiResponse<Boolean>> removeFavorite(@Header("Auth") String token, @Query("storeId") String storeId);

    /**
     * Answers with a MapKeyDto, which is the store with its order settings, rather than the
     * lighter StoreDto of the list.
     */
    @GET("Stores/GetStore")
    Call<ApiResponse<MapKeyDto>> getStore(@Query("storeId") String storeId);

    /** The tenant's stores that can take an order for the date. */
    @POST("Stores/FindStore")
    Call<ApiResponse<StoreListResponse>> findStore(@Body StoreLookupRequest request);

    /** The store's items with their prices. */
    @GET("Stores/GetPrices")
    Call<ApiResponse<List<PriceRepository.ItemPrice>>> getPrices(@Query("storeId") String storeId);
}

/*
 * Retrofit endpoints for the news list and for a single news item. The list can be fetched with or
 * without a tenantId query, and Retrofit leaves a null query value out of the URL.
 */
package com.mirotra.customer.core.news.network;

import responses.NewsDetailsResponse;
import responses.NewsListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsApi {

    @GET("global/GetNewsList")
    Call<NewsListResponse> getNews();

    @GET("global/GetNewsList")
    Call<NewsListResponse> getNews(@Query("tenantId") String tenantId);

    @GET("global/GetNews")
    Call<NewsDetailsResponse> getNewsDetails(
            @Query("newsId") String newsId,
            @Query("tenantId") String tenantId);

}

/*
 * Retrofit interface that posts a map of form-encoded fields to a URL given per call and returns
 * the raw response body unparsed.
 */
package com.mirotra.customer.core.payment.network;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BccKzServicesApi {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getForm(@Url String url, @FieldMap Map<String, String> payload);
}

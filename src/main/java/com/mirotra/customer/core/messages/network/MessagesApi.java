/*
 * Retrofit interface for the messages endpoint. It POSTs a MessagesFilterRequest as the body with
 * the token in the Auth header, and returns a Call for a MessagesResponse that runs only once
 * executed or enqueued.
 */
package com.mirotra.customer.core.messages.network;

import com.mirotra.customer.core.messages.network.dto.MessagesFilterRequest;

import app.messages.response.MessagesResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MessagesApi {

    @POST("Messages/GetFilteredMessages")
    Call<MessagesResponse> getFilteredMessages(@Body MessagesFilterRequest request, @Header("Auth") String token);
}

package com.mirotra.customer.core.auth.network;

import auth.RefreshTokenResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The server's account calls (Application.getAuthApi()). */
public interface AuthApi {

    @POST("Account/RefreshToken")
    Call<RefreshTokenResponse> refreshToken(@Body RefreshTokenResponse.Token refreshToken);

    @POST("Account/Logout")
    Call<api.ApiResponse> logout(@Header("Auth") String token);
}

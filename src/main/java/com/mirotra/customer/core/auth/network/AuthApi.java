/*
 * A Retrofit interface whose methods map to POST endpoints under Account/ relative to the base
 * URL; most return a Call, while sendSmsCode returns an RxJava Single.
 */
package com.mirotra.customer.core.auth.network;

import com.mirotra.customer.core.auth.network.dto.AuthRequest;
import com.mirotra.customer.core.auth.network.dto.AuthResponseDto;

import auth.RefreshTokenResponse;
import rx.Single;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The server's account calls (Application.getAuthApi()). */
public interface AuthApi {

    /**
     * Both the body and the answer's payload are RefreshTokenResponse.Token.
     */
    @POST("Account/RefreshToken")
    Call<RefreshTokenResponse> refreshToken(@Body RefreshTokenResponse.Token refreshToken);

    /**
     * The token goes in the Auth header, not in the body.
     */
    @POST("Account/Logout")
    Call<api.ApiResponse> logout(@Header("Auth") String token);

    /**
     * Answers with an AuthResponseDto: either a token pair or the fields a new account needs.
     */
    @POST("Account/Login")
    Call<api.ApiResponse<AuthResponseDto>> login(@Body AuthRequest request);

    @POST("Account/Register")
    Call<api.ApiResponse<AuthResponseDto>> register(@Body AuthRequest request);

    /** Sends a one-time sign-in code to the phone. */
    @POST("Account/SendSmsCode")
    Single<api.ApiResponse> sendSmsCode(@Query("login") String phone, @Query("captcha") String captcha);

    /** Sends a password reset code to the phone (request: login, captcha). */
    @POST("Account/RequestPasswordReset")
    Call<api.ApiResponse<AuthResponseDto>> requestPasswordReset(@Body AuthRequest request);

    /** Sets a new password (request: login, code, password, captcha). */
    @POST("Account/ResetPassword")
    Call<api.ApiResponse<AuthResponseDto>> resetPassword(@Body AuthRequest request);
}

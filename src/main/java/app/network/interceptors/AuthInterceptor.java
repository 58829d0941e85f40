package app.network.interceptors;

import android.text.TextUtils;

import api.ApiResponse;
import auth.RefreshTokenResponse;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import constants.NetworkConstants;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.io.IOException;
import java.util.Objects;

/**
 * On USER_NOT_LOGGED_IN from an API host, refreshes the token once and repeats the request tagged
 * with RETRY_TAG. The tag check above lets the retried response through without another refresh.
 */
public class AuthInterceptor implements Interceptor {
    private static final String TAG = "AuthInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());

        ResponseBody responseBody = response.body();
        if (responseBody == null)
            return response;

        // skip requests to other hosts, logout, already retried and unauthenticated requests
        if (!Application.getInstance().getConfig().getApiHosts().contains(response.request().url().host())
                || response.request().url().encodedPath().toLowerCase().endsWith("Account/Logout".toLowerCase())
                || Objects.equals(response.request().tag(), NetworkConstants.RETRY_TAG)
                || TextUtils.isEmpty(response.request().header("Auth")))
            return response;

        boolean isNeedToAuth = false;
        // Reading the body consumes it. The path that returns the original response must therefore
        // rebuild the body from jsonData.
        String jsonData = responseBody.string();
        ApiResponse apiResponse = null;
        try {
            // Malformed JSON is only logged; apiResponse stays null and the response is returned
            // with its body restored.
            apiResponse = JsonUtils.getGson().fromJson(jsonData, ApiResponse.class);
        } catch (JsonSyntaxException exp) {
            Logger.warn(TAG, exp.toString());
        }
        if (apiResponse != null) {
            if (apiResponse.errors != null && !apiResponse.errors.isEmpty()) {
                PosErrorContainer errors = new PosErrorContainer(apiResponse, null);
                isNeedToAuth = errors.hasError(ErrorCode.USER_NOT_LOGGED_IN);
            }
        }
        if (isNeedToAuth) {
            try {
                // The refresh runs synchronously on this call's thread. Any failure, such as
                // missing token data, is logged and falls through to return the original response.
                final RefreshTokenResponse refreshTokenResponse = ErrorHandler.getInstance().refreshToken().b();
                Request.Builder retryBuilder = response.request().newBuilder();
                retryBuilder.addHeader("Auth", refreshTokenResponse.data.token);
                retryBuilder.tag(NetworkConstants.RETRY_TAG);
                return chain.proceed(retryBuilder.build());
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // there is need to fill response body back because it may be read only once
        Response.Builder responseBuilder = response.newBuilder();
        responseBuilder.body(ResponseBody.create(responseBody.contentType(), jsonData));
        return responseBuilder.build();
    }
}

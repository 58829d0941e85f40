/*
 * Reports each request's method and path to Analytics before the call, and its path and status
 * code after it. Neither the request nor the response is altered.
 */
package app.network.interceptors;

import android.text.TextUtils;

import analytics.Analytics;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * Reports request method, path and response code
 */
public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(request.url().toString())) {
            Analytics.trackRequest(request.method(), request.url().encodedPath());
        }

        Response response = chain.proceed(request);

        // The path reported afterwards comes from the response's request, which can differ from
        // the original after redirects or rewrites further down the chain.
        Request responseRequest = response.request();
        if (responseRequest != null && !TextUtils.isEmpty(responseRequest.url().toString())) {
            Analytics.trackResponse(responseRequest.url().encodedPath(), response.code());
        }
        return response;
    }
}

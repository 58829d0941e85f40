/*
 * Turns a bare token sent in the Auth header into a standard Authorization bearer header before
 * the request goes on. Requests without an Auth value pass through unchanged.
 */
package app.network.interceptors;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.Locale;

/**
 * Add auth token, if <code>Auth</code> header is present
 */
public class AuthorizationInterceptor implements Interceptor {
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String AUTH_HEADER = "Auth";
    private static final String BEARER_FORMAT = "Bearer %s";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = request.header(AUTH_HEADER);
        Request.Builder reqBuilder = request.newBuilder();

        if (!TextUtils.isEmpty(token)) {
            reqBuilder.removeHeader(AUTH_HEADER);
            // Locale.US keeps the formatting independent of the device locale. For example, token
            // abc becomes Authorization: Bearer abc, replacing any Authorization header already on
            // the request.
            String authBearer = String.format(Locale.US, BEARER_FORMAT, token);
            reqBuilder.removeHeader(AUTHORIZATION_HEADER);
            reqBuilder.addHeader(AUTHORIZATION_HEADER, authBearer);
        }

        return chain.proceed(reqBuilder.build());
    }
}

/*
 * A single-step request rewrite with no state. An empty or absent Order value leaves the request
 * as it is.
 */
package app.network.interceptors;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * Replaces the Order header with a SESSIONID header carrying the same value
 */
public class OrderSessionInterceptor implements Interceptor {
    private static final String SESSION_ID_HEADER = "SESSIONID";
    public static final String HEADER_ORDER = "Order";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String orderValue = request.header(HEADER_ORDER);
        Request.Builder reqBuilder = request.newBuilder();

        if (!TextUtils.isEmpty(orderValue)) {
            // removeHeader drops every Order value, but header() reads only the last one, so with
            // several Order headers only the last value is forwarded. addHeader also keeps any
            // SESSIONID header already present.
            reqBuilder.removeHeader(HEADER_ORDER);
            reqBuilder.addHeader(SESSION_ID_HEADER, orderValue);
        }

        return chain.proceed(reqBuilder.build());
    }
}

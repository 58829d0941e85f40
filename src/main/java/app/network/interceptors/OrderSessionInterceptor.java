package app.network.interceptors;

import android.text.TextUtils;

import ch.f0_2;
import ch.h0_2;
import ch.z_2;

import java.io.IOException;

/**
 * Replaces the Order header with a SESSIONID header carrying the same value
 */
public class OrderSessionInterceptor implements z_2 {
    private static final String SESSION_ID_HEADER = "SESSIONID";
    public static final String HEADER_ORDER = "Order";

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();
        String tempOrder = request.c(HEADER_ORDER);
        f0_2.a_2 reqBuilder = request.g();

        // Only a non-empty Order value is moved. A missing or empty header lets the request pass
        // as it was.
        if (!TextUtils.isEmpty(tempOrder)) {
            reqBuilder.f(HEADER_ORDER);
            reqBuilder.a(SESSION_ID_HEADER, tempOrder);
        }

        return chain.e(reqBuilder.b());
    }
}

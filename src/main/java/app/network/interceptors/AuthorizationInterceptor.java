package app.network.interceptors;

import android.text.TextUtils;

import ch.f0_2;
import ch.h0_2;
import ch.z_2;

import java.io.IOException;
import java.util.Locale;

/**
 * Add auth token, if <code>Auth</code> header is present
 */
public class AuthorizationInterceptor implements z_2 {
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String AUTH_HEADER = "Auth";
    private static final String BEARER_FORMAT = "Bearer %s";

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();
        String token = request.c(AUTH_HEADER);
        f0_2.a_2 reqBuilder = request.g();

        // Any existing Authorization header is dropped first, so only the bearer value built from
        // Auth is sent. Locale.US keeps formatting independent of device locale.
        if (!TextUtils.isEmpty(token)) {
            reqBuilder.f(AUTH_HEADER);
            String authBearer = String.format(Locale.US, BEARER_FORMAT, token);
            reqBuilder.f(AUTHORIZATION_HEADER);
            reqBuilder.a(AUTHORIZATION_HEADER, authBearer);
        }

        return chain.e(reqBuilder.b());
    }
}

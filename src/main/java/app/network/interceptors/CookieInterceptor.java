package app.network.interceptors;

import android.text.TextUtils;

import analytics.Analytics;
import ch.f0_2;
import ch.h0_2;
import ch.z_2;

import java.io.IOException;

/**
 * Reports request method, path and response code
 */
public class CookieInterceptor implements z_2 {
    /**
     * The request is reported before proceeding. If proceeding throws, no response is reported.
     */
    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();
        if (!TextUtils.isEmpty(request.j().toString())) {
            Analytics.trackRequest(request.f(), request.j().h());
        }

        h0_2 response = chain.e(request);

        f0_2 response_request = response.z();
        // The response may carry no request; tracking is skipped then.
        if (response_request != null && !TextUtils.isEmpty(response_request.j().toString())) {
            Analytics.trackResponse(response_request.j().h(), response.c());
        }
        return response;
    }
}

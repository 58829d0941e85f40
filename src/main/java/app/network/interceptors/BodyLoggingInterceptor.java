package app.network.interceptors;

import ch.f0_2;
import ch.g0_2;
import ch.h0_2;
import ch.i0_2;
import ch.z_2;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

import mh.c_2;

/**
 * Interceptor for request and response body logging
 */

public class BodyLoggingInterceptor implements z_2 {
    public static final boolean ENABLE_BODY_LOG = true;

    private Gson gson;
    private JsonParser jsonParser;
    private g0_2 requestBody;


    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();

        // log request body before proceed
        try {
            // An IOException while copying the body is only logged; the request still proceeds.
            f0_2 copy = request.g().b();
            c_2 buffer = new c_2();
            requestBody = copy.a();
            // Requests without a body are not logged.
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                String msg = String.format("Request body for %s request: %s", request.j().h(), formatBody(buffer.F()));
                Logger.info(msg);
            }
        } catch (IOException e) {
            Logger.logException(e);
        }

        h0_2 response = chain.e(request);

        // log response body and fill received data to response
        i0_2 responseBody = response.a();
        if (responseBody != null) {
            // The whole body is held in memory as a string. The rebuilt body below is what later
            // readers receive, since the original can be read only once.
            String jsonData = responseBody.string();
            String msg = String.format("Response body for %s request: %s", response.z().j().h(), formatBody(jsonData));
            Logger.info(msg);

            // there is need to fill response body back because it may be read only once
            h0_2.a_2 rspBuilder = response.r();
            rspBuilder.b(i0_2.create(responseBody.contentType(), jsonData));
            response = rspBuilder.c();
        }

        return response;
    }

    private String formatBody(String raw) {
        return raw;
    }
}

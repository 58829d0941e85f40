/*
 * Logs the request body before the call and the response body after it, each keyed by URL path,
 * through the shared Logger. The response body is read fully into a string, so a new response is
 * built around that string to hand a readable body back up the chain.
 */
package app.network.interceptors;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

import okio.Buffer;

/**
 * Interceptor for request and response body logging
 */

public class BodyLoggingInterceptor implements Interceptor {
    public static final boolean ENABLE_BODY_LOG = true;

    private Gson gson;
    private JsonParser jsonParser;


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // log request body before proceed
        try {
            // The request body is written into an in-memory buffer rather than sent, so it can be
            // decoded as UTF-8 for the log. A write failure is logged and does not stop the
            // request.
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            RequestBody requestBody = copy.body();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                String msg = String.format("Request body for %s request: %s", request.url().encodedPath(), formatBody(buffer.readUtf8()));
                Logger.info(msg);
            }
        } catch (IOException e) {
            Logger.error(e);
        }

        Response response = chain.proceed(request);

        // log response body and fill received data to response
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            String jsonData = responseBody.string();
            String msg = String.format("Response body for %s request: %s", response.request().url().encodedPath(), formatBody(jsonData));
            Logger.info(msg);

            // there is need to fill response body back because it may be read only once
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.body(ResponseBody.create(responseBody.contentType(), jsonData));
            response = responseBuilder.build();
        }

        return response;
    }

    /**
     * Returns the text unchanged, so bodies are logged exactly as received.
     */
    private String formatBody(String raw) {
        return raw;
    }
}

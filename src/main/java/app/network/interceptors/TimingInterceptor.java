/*
 * Logs at debug level the URL being sent and, after the call returns, the response URL with the
 * elapsed time in milliseconds. The response passes through unchanged.
 */
package app.network.interceptors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

/**
 * Timing intercept
 */
public class TimingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        long startNs = System.nanoTime();
        Logger.debug(String.format("Sending request %s", request.url()));

        Response response = chain.proceed(request);

        long endNs = System.nanoTime();
        // Nanoseconds divided by 1e6 give milliseconds; for example, 2,345,000 ns prints as 2.3ms.
        Logger.debug(String.format("Received response for %s in %.1fms%n", response.request().url(), (endNs - startNs) / 1e6d));

        return response;
    }
}

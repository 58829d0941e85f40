/*
 * Logs one line per request and one per response, with method, URL, protocol, body size, status
 * and elapsed time, and records success timing or failure in RequestMetrics. Callers can silence
 * the normal lines by adding a NO-LOGGING or NO-LOGGING-R header; the marker is stripped before
 * the request goes on, while responses outside 2xx are still logged as errors. Access tokens in
 * URLs are cut out of the logged text.
 */
package app.network.interceptors;

import android.text.TextUtils;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.RequestMetrics;
import com.mirotra.customer.core.common.utils.CollectionUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressWarnings("unused")
public class NetworkLogInterceptor implements Interceptor {
    public static final String ACCESS_TOKEN_PARAM = "access_token=";
    public static final String NO_LOGGING_HEADER = "NO-LOGGING";
    public static final String NO_LOGGING_RESPONSE_HEADER = "NO-LOGGING-R";
    public static final String NO_LOGGING_VALUE = NO_LOGGING_HEADER + ": true";
    public static final String NO_LOGGING_RESPONSE_VALUE = NO_LOGGING_RESPONSE_HEADER + ": true";

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Logging goes through these two Action1 wrappers so the response step can pick one by status
     * and compare it by identity.
     */
    private final Action1 infoLogger = s -> Logger.info((String) s);
    private final Action1 errorLogger = s -> Logger.error((String) s);

    /**
     * Redacts access token from logs
     */
    public static String redactAccessToken(String source, boolean isTruncateClean) {
        if (TextUtils.isEmpty(source))
            return source;
        int i = source.indexOf(ACCESS_TOKEN_PARAM);
        if (i == -1)
            return source;
        // Keeps everything up to and including the parameter name and drops the rest, so later
        // parameters vanish too; for example, a?access_token=xyz&b=1 becomes
        // a?access_token=<removed>.
        source = source.substring(0, i + ACCESS_TOKEN_PARAM.length());
        return source + "<removed>";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RequestMetrics requestMetrics = RequestMetrics.create();
        requestMetrics.start();

        try {
            Request request = chain.request();

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;

            boolean shouldLog = true;
            // When both markers are present, only NO-LOGGING is stripped and NO-LOGGING-R stays on
            // the outgoing request.
            if (!CollectionUtils.isEmpty(request.headers().values(NO_LOGGING_HEADER))) {
                request = request.newBuilder().removeHeader(NO_LOGGING_HEADER).build();
                shouldLog = false;
            }
            else if (!CollectionUtils.isEmpty(request.headers().values(NO_LOGGING_RESPONSE_HEADER))) {
                request = request.newBuilder().removeHeader(NO_LOGGING_RESPONSE_HEADER).build();
                shouldLog = false;
            }

            Connection connection = chain.connection();
            // Without a connection, as in an application-level interceptor, the line reports
            // HTTP/1.1. protocolName also maps every protocol other than HTTP/1.0 to HTTP/1.1.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
            String requestStartMessage = ("--> " + request.method() + ' ' + redactAccessToken(urlString(request.url()), false) + ' ' + protocolName(protocol));
            if (hasRequestBody) {
                // contentLength can be -1 when the size is unknown, which then shows as a -1-byte
                // body.
                requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
            }
            if (shouldLog)
                infoLogger.call(requestStartMessage);

            long startNs = System.nanoTime();

            Response response = chain.proceed(request);
            // Elapsed time covers only the downstream chain, not the logging work above it.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            ResponseBody responseBody = response.body();
            int statusCode = response.code();
            // Only codes 200 through 299 count as ok; for example, 301 or 404 selects errorLogger.
            boolean isOk = statusCode >= 200 && statusCode < 300;
            Action1 statusCodeLogger = isOk ? infoLogger : errorLogger;

            // errors are always logged, other responses only when logging is allowed
            if (statusCodeLogger == errorLogger || shouldLog) {
                statusCodeLogger.call("<-- " + request.method() + ' ' + statusCode + ' '
                        + redactAccessToken(response.request().url().toString(), false)
                        + ' ' + response.message() + " (" + tookMs + "ms)");
            }

            requestMetrics.success(tookMs);
            return response;
        }
        catch (IOException e) {
            // I/O failures from the chain are recorded in the metrics and rethrown unchanged.
            // Other exceptions skip both success and failure recording.
            requestMetrics.failure(e);
            throw e;
        }
    }

    private static String protocolName(Protocol protocol) {
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    private static String urlString(HttpUrl url) {
        return url.toString();
    }
}

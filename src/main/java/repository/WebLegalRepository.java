/*
 * Performs one synchronous GET of a fixed URL through the application component's OkHttp client
 * and maps the HTTP outcome into LegalResult: a non-2xx code becomes an error carrying the status,
 * and any other answer yields the body text.
 */
package repository;

import com.mirotra.customer.core.common.application.Application;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/** Fetches a legal page's text (HTML) from its URL with the app's HTTP client; blocks, so call it off the main thread. */
public class WebLegalRepository {
    private final String url;

    public WebLegalRepository(String url) {
        this.url = url;
    }

    public LegalResult getLegalInfo() throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on both return paths; a transport failure
        // propagates as IOException and never becomes a LegalResult.
        try (Response response = Application.getComponent().getNetworkClient().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return new LegalResult.LegalResultError(response.code());
            }
            return new LegalResult.LegalResultSuccess(response.body().string());
        }
    }
}

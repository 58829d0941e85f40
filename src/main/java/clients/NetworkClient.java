/*
 * Wires OkHttp and Retrofit in the constructor and then serves API implementations from a shared
 * cache. Application interceptors run in the order they were added, with body logging last when it
 * is switched on. The network interceptors follow and see each request as it goes on the wire.
 * Response bodies are converted with the app's shared Gson.
 */
package clients;

import android.os.Handler;
import android.os.Looper;

import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config.AppConfig;
import app.network.interceptors.AuthInterceptor;
import app.network.interceptors.AuthorizationInterceptor;
import app.network.interceptors.BodyLoggingInterceptor;
import app.network.interceptors.CookieInterceptor;
import app.network.interceptors.HeaderInterceptor;
import app.network.interceptors.NetworkLogInterceptor;
import app.network.interceptors.OrderSessionInterceptor;
import app.network.interceptors.TimingInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client to its server, built once by the component: OkHttp with the app's interceptors
 * and Retrofit with the shared Gson. Callbacks come on the main thread.
 */
public class NetworkClient {
    /** System property that points the app at another server, e.g. the stand-in on this machine. */
    public static final String BASE_URL_PROPERTY = "app.api.base.url";

    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;
    /**
     * Cache of Retrofit implementations keyed by interface; it is concurrent, so getApi can be
     * called from any thread.
     */
    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();

    public NetworkClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new OrderSessionInterceptor())
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(new TimingInterceptor())
                .addInterceptor(new AuthInterceptor());
        // Body logging is a compile-time switch; when it is off, the interceptor is never added to
        // the chain.
        if (BodyLoggingInterceptor.ENABLE_BODY_LOG) {
            builder.addInterceptor(new BodyLoggingInterceptor());
        }
        // after AuthInterceptor has seen the response's request with its Auth header
        okHttpClient = builder.addNetworkInterceptor(new AuthorizationInterceptor())
                .addNetworkInterceptor(new NetworkLogInterceptor())
                .build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        // The appended slash lets relative paths such as "Account/Login" resolve under the base
        // URL, since Retrofit rejects a base URL that does not end in one.
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl() + "/")
                .client(okHttpClient)
                .callbackExecutor(mainThread::post)
                .addCallAdapterFactory(NetworkCall.ADAPTER_FACTORY)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()))
                .build();
    }

    /** The server's API root: system property app.api.base.url, else AppConfig.API_BASE_URL. */
    public static String getBaseUrl() {
        // The property is read on every call, so it has to be set before the constructor runs to
        // affect this client.
        return System.getProperty(BASE_URL_PROPERTY, AppConfig.API_BASE_URL);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** The one implementation of a Retrofit interface, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> type) {
        // computeIfAbsent calls retrofit.create at most once per interface, so repeated calls
        // return the same instance.
        return (T) apis.computeIfAbsent(type, retrofit::create);
    }
}

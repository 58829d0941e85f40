/*
 * Adds server version, client type and session id headers, plus the tenant alias when one is
 * configured, to requests bound for the configured API hosts. Requests to other hosts go out
 * unchanged.
 */
package app.network.interceptors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.SessionUtils;
import com.mirotra.customer.core.common.network.ClientType;
import com.mirotra.customer.core.common.network.ErrorHandler;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {
    public static final String HEADER_SERVER_VERSION = "YPOS-ServerVersion";
    public static final String HEADER_TENANT_ALIAS = "TenantAlias";
    public static final String HEADER_CLIENT_TYPE = "ClientType";
    public static final String HEADER_SESSION_ID = "SessionId";

    /**
     * Read once when the class is initialised, so a tenant alias changed in the config later is
     * not picked up. Application must already be set up before this class loads.
     */
    private static final String tenantAlias = Application.getInstance().getConfig().getTenantAlias();
    public static final String clientType = ClientType.ANDROID.typeValue;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder reqBuilder = request.newBuilder();

        // only requests to API hosts get these headers
        if (Application.getInstance().getConfig().getApiHosts().contains(request.url().host())) {
            // addHeader appends rather than replaces, so a request that already carries one of
            // these headers ends up with two values.
            reqBuilder.addHeader(HEADER_SERVER_VERSION, ErrorHandler.getServerVersion());
            reqBuilder.addHeader(HEADER_CLIENT_TYPE, clientType);
            reqBuilder.addHeader(HEADER_SESSION_ID, SessionUtils.getSessionId());
            if (tenantAlias != null)
                reqBuilder.addHeader(HEADER_TENANT_ALIAS, tenantAlias);
        }

        return chain.proceed(reqBuilder.build());
    }
}

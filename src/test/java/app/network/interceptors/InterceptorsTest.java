/*
 * Sends real requests through the app's OkHttp client and inspects what reached the server's
 * recorded requests or was written to ShadowLog. The tests cover header rewriting for API hosts
 * versus other hosts, the single token refresh after a 401, a failed refresh, and log redaction
 * with the no-logging switch. lastRequest returns the newest recorded request, and log reduces the
 * captured entries to their messages.
 */
package app.network.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.SessionUtils;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.config.AppConfig;
import app.responses.ProfileResult;
import backend.Backend;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;

/** The app's interceptors on real calls to the backend stand-in, in the order the app's client has them. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {
    @Rule
    public final BackendRule server = new BackendRule();

    private Backend.Request lastRequest() {
        // With nothing recorded the index is -1, and List.get throws.
        return server.backend.requests.get(server.backend.requests.size() - 1);
    }

    private static List<String> log() {
        return ShadowLog.getLogs().stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void apiHeadersAreAddedAndAuthAndOrderAreMoved() throws Exception {
        Backend.Account account = server.signIn("ann@example.com");
        JsonObject order = new JsonObject();
        order.addProperty("id", "order-1");
        account.orders.add(order);

        // The asserts below check that no Auth or Order header reaches the server: the token
        // arrives as a Bearer Authorization header and the order id as a second session-id value.
        assertTrue(AppUtils.getOrdersApi().getOrderById("order-1", PosAccount.getToken(), "order-1").execute().isSuccessful());

        Backend.Request sent = lastRequest();
        assertEquals("Bearer " + PosAccount.getToken(), sent.header("Authorization"));
        assertNull(sent.header("Auth"));
        // SESSIONID and SessionId are one header name in HTTP: it carries both values
        assertEquals(Arrays.asList(SessionUtils.getSessionId(), "order-1"), sent.headers.get("SESSIONID"));
        assertNull(sent.header("Order"));
        assertEquals(AppConfig.API_VERSION, sent.header("YPOS-ServerVersion"));
        assertEquals("Android", sent.header("ClientType"));
        assertEquals(AppConfig.TENANT_ALIAS, sent.header("TenantAlias"));

        // another host (the same server by its address): no API headers, the token still as Authorization
        OkHttpClient client = Application.getComponent().getNetworkClient().getOkHttpClient();
        // Only the host changes, to the loopback address in numeric form, so the path and port
        // still reach the server and the host check alone decides which headers are added.
        HttpUrl otherHost = HttpUrl.get(server.backend.getApiUrl() + "/Orders/GetOrder?orderId=order-1").newBuilder()
                .host(InetAddress.getLoopbackAddress().getHostAddress()).build();
        // The response is closed at once; only the recorded request is checked.
        client.newCall(new Request.Builder().url(otherHost).header("Auth", PosAccount.getToken()).build()).execute().close();
        sent = lastRequest();
        assertEquals("Bearer " + PosAccount.getToken(), sent.header("Authorization"));
        assertNull(sent.header("YPOS-ServerVersion"));
        assertNull(sent.header("SessionId"));
    }

    @Test
    public void refusedTokenIsRefreshedAndTheCallRepeatedOnce() throws Exception {
        server.signIn("ann@example.com");
        String oldToken = PosAccount.getToken();
        // Dropping the token on the server makes the first GetProfile call return 401, while the
        // refresh token stays valid.
        server.backend.state.tokens.remove(oldToken);

        ProfileResult result = AppUtils.getCustomerApi().getProfile(oldToken).execute().body();

        assertTrue(result.errors.isEmpty());
        assertNotEquals(oldToken, PosAccount.getToken());
        List<Backend.Request> sent = server.backend.requests;
        // Three requests: the refused call, the refresh, and the repeat carrying the new token.
        assertEquals(3, sent.size());
        assertEquals("/api/Account/RefreshToken", sent.get(1).path);
        assertEquals("Bearer " + PosAccount.getToken(), sent.get(2).header("Authorization"));

        // the repeated call is refused too: its answer is passed on, with no second refresh
        server.backend.on("GET", "Customer/GetProfile", request -> {
            throw new Backend.ApiError(401, Backend.USER_NOT_LOGGED_IN, "Please sign in again");
        });
        sent.clear();
        Call<ProfileResult> call = AppUtils.getCustomerApi().getProfile(PosAccount.getToken());
        try {
            // bodyOf turns the error answer into a PosErrorContainer, so reaching fail means no
            // error was raised.
            NetworkCall.bodyOf(call.execute());
            fail();
        } catch (PosErrorContainer error) {
            assertTrue(error.hasError(ErrorCode.USER_NOT_LOGGED_IN));
        }
        // Still three requests: the original, one refresh and one repeat; a second refresh would
        // make four or more.
        assertEquals(3, sent.size());

        // signing out with a refused token is not refreshed
        sent.clear();
        // logout with a refused token returns the 401 unchanged, and only that one request is
        // recorded.
        assertEquals(401, Application.getComponent().getAuthApi().logout("stale").execute().code());
        assertEquals(1, sent.size());
    }

    @Test
    public void failedRefreshLeavesTheRefusalReadable() throws Exception {
        server.signIn("ann@example.com");
        // Clearing both token sets makes the refresh fail too, which shows that the original 401
        // body can still be read afterwards.
        server.backend.state.tokens.clear();
        server.backend.state.refreshTokens.clear();

        Response response = Application.getComponent().getNetworkClient().getOkHttpClient().newCall(new Request.Builder()
                .url(server.backend.getApiUrl() + "/Customer/GetProfile").header("Auth", PosAccount.getToken()).build()).execute();

        assertEquals(401, response.code());
        assertTrue(response.body().string().contains("Please sign in again"));
        // Two requests: the refused call and the failed refresh, with no repeat.
        assertEquals(2, server.backend.requests.size());
    }

    @Test
    public void logsRedactTokensAndHonourNoLogging() throws Exception {
        server.signIn("ann@example.com");
        OkHttpClient client = Application.getComponent().getNetworkClient().getOkHttpClient();
        // The log has to hide the access_token value while keeping accountId.
        String url = server.backend.getApiUrl() + "/Customer/GetPoints?accountId=1&access_token=secret-value";

        client.newCall(new Request.Builder().url(url).header("Auth", PosAccount.getToken()).build()).execute().close();

        String requestLine = log().stream().filter(line -> line.startsWith("--> GET")).findFirst().get();
        // The request line keeps the path and the other parameters but shows <removed> in place of
        // the token value.
        assertTrue(requestLine.endsWith("/api/Customer/GetPoints?accountId=1&access_token=<removed> HTTP/1.1"));
        assertTrue(log().stream().anyMatch(line -> line.startsWith("<-- GET 200") && !line.contains("secret-value")));
        assertTrue(log().contains("request GET /api/Customer/GetPoints"));
        assertTrue(log().contains("response 200 /api/Customer/GetPoints"));
        assertTrue(log().stream().anyMatch(line -> line.startsWith("Response body for /api/Customer/GetPoints request: {\"data\":0")));
        assertTrue(log().stream().anyMatch(line -> line.startsWith("Received response for " + url + " in ")));

        // NO-LOGGING stays off the wire and silences the lines, except an error's
        ShadowLog.clear();
        // This path is expected to answer 404, giving an error response with which to test what
        // still gets logged.
        client.newCall(new Request.Builder().url(server.backend.getApiUrl() + "/Customer/Missing")
                .header(NetworkLogInterceptor.NO_LOGGING_HEADER, "true").build()).execute().close();
        // The interceptor strips its marker header before the request leaves, so the server never
        // sees it.
        assertNull(lastRequest().header(NetworkLogInterceptor.NO_LOGGING_HEADER));
        assertFalse(log().stream().anyMatch(line -> line.startsWith("-->")));
        assertTrue(log().stream().anyMatch(line -> line.startsWith("<-- GET 404")));
    }
}

// Stand-in: the app's own server, which can't be had here. A plain HTTP server on this machine (JDK
// com.sun.net.httpserver) on a free port, its state in memory; each area's endpoints are a class listed in AREAS.
// API calls are answered under /api/ as JSON envelopes {"data": .., "errors": [{"code", "message"}]}.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Backend {
    /** The error codes of the app's ErrorCode, and the server's own. */
    public static final int USER_NOT_LOGGED_IN = 1, CONTACT_NOT_VERIFIED = 2, STORE_CLOSED = 3,
            INVALID_ORDER_STATUS = 4, CAPTCHA_REQUIRED = 5, NOT_FOUND = 100, INVALID_REQUEST = 101, PAYMENT_DECLINED = 102;
    /** The test card number every gateway declines. */
    public static final String DECLINED_CARD = "4000000000000002";

    public static final Gson GSON = new Gson();

    /** One area's endpoints; add the area's class to AREAS. */
    public interface Area {
        void register(Backend backend);
    }

    private static final List<Area> AREAS = Arrays.asList(new Area[] {
            new AuthEndpoints(),
            new ProfileEndpoints(),
            new TenantEndpoints(),
            new OrderEndpoints(),
            new LegalEndpoints(),
            new ListsEndpoints(),
            new HomeEndpoints(),
            new ReviewEndpoints(),
            new PaymentEndpoints(),
            new StoreEndpoints(),
            new CardBindingEndpoints(),
            new MenuEndpoints(),
            new PromoCodeEndpoints(),
            new TableEndpoints(),
    });

    /** Answers one call: a value for the envelope's data (see data()/reply()), a byte[] as is, a Page as HTML, or throws ApiError. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public final State state = new State();
    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        for (Area area : AREAS) {
            area.register(backend);
        }
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The API root the app is pointed at (system property app.api.base.url). */
    public String getApiUrl() {
        return getUrl() + "/api";
    }

    /** The image root the app is pointed at (system property app.image.base.url). */
    public String getImageUrl() {
        return getUrl() + "/images";
    }

    /**
     * Routes method + path to handler. A path is under /api/ unless it starts with "/"; case does not
     * matter; a last segment "*" takes any last segment (Request.lastSegment()).
     */
    public void on(String method, String path, Handler handler) {
        routes.put(key(method, path.startsWith("/") ? path : "/api/" + path), handler);
    }

    private static String key(String method, String path) {
        return method + " " + path.toLowerCase(Locale.ROOT);
    }

    /** The envelope with data. */
    public static Map<String, Object> data(Object data) {
        return reply("data", data);
    }

    /** The envelope with value under name instead of data (e.g. "result", "profile"). */
    public static Map<String, Object> reply(String name, Object value) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put(name, value);
        envelope.put("errors", Collections.emptyList());
        return envelope;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(this, exchange);
        requests.add(request);
        int status = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(key(request.method, path));
            if (handler == null) {
                handler = routes.get(key(request.method, path.substring(0, path.lastIndexOf('/') + 1) + "*"));
            }
            if (handler == null) {
                throw new ApiError(404, NOT_FOUND, "No such endpoint: " + request.method + " " + path);
            }
            answer = handler.handle(request);
        } catch (ApiError error) {
            status = error.status;
            answer = error.envelope();
        } catch (Exception error) {
            status = 500;
            answer = new ApiError(500, INVALID_REQUEST, String.valueOf(error)).envelope();
        }
        byte[] body = answer instanceof Page ? ((Page) answer).html.getBytes(StandardCharsets.UTF_8)
                : answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        boolean html = answer instanceof Page || answer instanceof byte[] && body.length > 0 && body[0] == '<';
        exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8"
                : answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A web page answer (HTML), served as text/html. */
    public static class Page {
        public final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** An error answer: HTTP status and one error item. */
    public static class ApiError extends RuntimeException {
        public final int status;
        public final int code;

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        Map<String, Object> envelope() {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("code", code);
            item.put("message", getMessage());
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("data", null);
            envelope.put("errors", Collections.singletonList(item));
            return envelope;
        }
    }

    /** One received request. */
    public static class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        private final Backend backend;

        Request(Backend backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** A query parameter; a missing or empty one is refused. */
        public String require(String name) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, INVALID_REQUEST, "Missing " + name);
            }
            return value;
        }

        public String lastSegment() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        /** The JSON body as an object ({} when there is none). */
        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8);
            JsonElement element = text.isEmpty() ? null : JsonParser.parseString(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** The token that came as "Authorization: Bearer <token>", or null. */
        public String token() {
            String authorization = header("Authorization");
            return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        }

        /** The id of the tenant whose alias came as the TenantAlias header (an unknown alias as it is), else the stand-in's own. */
        public String tenantId() {
            String alias = header("TenantAlias");
            JsonObject tenant = backend.state.tenant;
            return alias == null || alias.equals(tenant.get("alias").getAsString()) ? tenant.get("tenantId").getAsString() : alias;
        }

        /** The account whose token came as "Authorization: Bearer <token>"; else USER_NOT_LOGGED_IN. */
        public Account account() {
            String token = token();
            Account account = token != null ? backend.state.accountByToken(token) : null;
            if (account == null) {
                throw new ApiError(401, USER_NOT_LOGGED_IN, "Please sign in again");
            }
            return account;
        }

        /** The bytes of the multipart/form-data part with the given name. */
        public byte[] part(String name) {
            String type = header("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(boundary)) {
                int start = part.indexOf("\r\n\r\n");
                if (start > 0 && part.substring(0, start).contains("name=\"" + name + "\"")) {
                    return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            throw new ApiError(400, INVALID_REQUEST, "Missing part " + name);
        }
    }

    /** A customer account: its login, profile (the app's profile JSON), orders and the codes sent to it. */
    public static class Account {
        public final String id;
        public volatile String login;
        /** The password's salted hash, "salt:hash" (PBKDF2), or null: setPassword/checkPassword. */
        public volatile String password;
        public volatile String pushToken;
        public volatile int points;
        public final JsonObject profile = new JsonObject();
        public final List<JsonObject> orders = new CopyOnWriteArrayList<>();
        /** The customer's cart at each store (store id -> the app's OrderDto JSON, not yet placed). */
        public final Map<String, JsonObject> carts = new ConcurrentHashMap<>();
        /** The last confirmation code sent to each contact value. */
        public final Map<String, String> codes = new ConcurrentHashMap<>();
        /** The cards saved at the gateways {"reference", "token", "name", "maskedNumber", "processorType"}. */
        public final List<JsonObject> cards = new CopyOnWriteArrayList<>();
        /** The ids of the account's favourite stores. */
        public final Set<String> favorites = ConcurrentHashMap.newKeySet();

        Account(String id, String login) {
            this.id = id;
            this.login = login;
        }

        public void setPassword(String plain) {
            String salt = State.newId();
            password = salt + ":" + hash(plain, salt);
        }

        public boolean checkPassword(String plain) {
            String stored = password;
            if (stored == null || plain == null) {
                return false;
            }
            String salt = stored.substring(0, stored.indexOf(':'));
            return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                    (salt + ":" + hash(plain, salt)).getBytes(StandardCharsets.UTF_8));
        }

        private static String hash(String plain, String salt) {
            try {
                PBEKeySpec spec = new PBEKeySpec(plain.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10_000, 256);
                return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The server's data: plain values the areas read and change. */
    public static class State {
        public final Map<String, Account> accounts = new ConcurrentHashMap<>();
        /** Access token, refresh token -> account id. */
        public final Map<String, String> tokens = new ConcurrentHashMap<>();
        public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
        public final Map<String, byte[]> images = new ConcurrentHashMap<>();
        /** The account calls want a captcha token (off unless a test sets it). */
        public volatile boolean captchaRequired;
        /** The legal pages by name (PrivacyPolicy, TermsOfService, TenantPolicy): their HTML. */
        public final Map<String, String> legalPages = new ConcurrentHashMap<>(Map.of(
                "PrivacyPolicy", "<h2>Privacy policy</h2><p>We keep your name, phone and orders to <b>serve your orders</b>.</p>",
                "TermsOfService", "<h2>Terms of service</h2><p>Orders are paid when placed and served by the store.</p>",
                "TenantPolicy", "<h2>Store policy</h2><p>The store answers for its goods and prices.</p>"));
        /** The lists (ListsEndpoints): messages by account id, stores' promos, personal promos by account id, news. */
        public final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
        public final List<JsonObject> promos = new CopyOnWriteArrayList<>();
        public final Map<String, List<JsonObject>> personalPromos = new ConcurrentHashMap<>();
        public final List<JsonObject> news = new CopyOnWriteArrayList<>();
        /** API paths (as the app calls them, e.g. "global/GetNewsList") to refuse once with HTTP 500. */
        public final Set<String> failOnce = ConcurrentHashMap.newKeySet();
        /** The tenant (the app's TenantDto JSON). */
        public final JsonObject tenant = JsonParser.parseString("{\"tenantId\": \"tenant-1\", \"name\": \"Corner Stores\", \"alias\": \"production_server_tenant_store\","
                + " \"active\": true, \"available\": true, \"profileComplete\": true,"
                + " \"mapSettings\": {\"apiKey\": \"stand-in-map-key\", \"mapType\": 0},"
                + " \"mapKeys\": [{\"type\": 0, \"key\": \"stand-in-map-key\"}], \"contacts\": {\"email\": \"help@stores.invalid\"},"
                + " \"singleStore\": false, \"infoOnly\": false,"
                + " \"regions\": [{\"id\": \"north\", \"name\": \"North\"}, {\"id\": \"south\", \"name\": \"South\"}]}")
                .getAsJsonObject();

        /**
         * The stores (the app's store JSON: id and storeId, name, address.title, settings.currency and tenantInfo.currency,
         * the tenant alias, opening hours: the whole week) with their menus; placeStore gives one coordinates and a region.
         */
        public final Map<String, JsonObject> stores = new ConcurrentHashMap<>();
        /** Store id -> menu item id -> item {"id", "name", "price"}. */
        public final Map<String, Map<String, JsonObject>> menus = new ConcurrentHashMap<>();
        /** Store id -> reserved tables {"floorplanId", "tableId"}. */
        public final Map<String, JsonArray> reservations = new ConcurrentHashMap<>();
        /** Promo code -> its promo, whose gifts an order with the code may choose: {"id", "name", "maxQuantity", "items": [{"id", "name", "maxCount"}]}. */
        public final Map<String, JsonObject> promoCodes = new ConcurrentHashMap<>();

        /**
         * Adds a room to the store's floor plan (the store's "items"): a width x height outline and 40 x 40 tables given
         * as number, x, y, ...; a table's id is the room's id, "-" and its number.
         */
        public JsonObject addRoom(JsonObject store, String name, int width, int height, int... tables) {
            if (!store.has("items")) {
                store.add("items", new JsonArray());
            }
            JsonObject room = JsonParser.parseString(String.format("{\"points\": [{\"x\": 0, \"y\": 0}, {\"x\": %1$d, \"y\": 0},"
                    + " {\"x\": %1$d, \"y\": %2$d}, {\"x\": 0, \"y\": %2$d}], \"tables\": []}", width, height)).getAsJsonObject();
            room.addProperty("id", "room" + (store.getAsJsonArray("items").size() + 1));
            room.addProperty("name", name);
            for (int i = 0; i < tables.length; i += 3) {
                room.getAsJsonArray("tables").add(JsonParser.parseString(String.format("{\"id\": \"%s-%d\", \"number\": \"%2$d\","
                        + " \"x\": %d, \"y\": %d, \"width\": 40, \"height\": 40}", room.get("id").getAsString(), tables[i], tables[i + 1], tables[i + 2])));
            }
            store.getAsJsonArray("items").add(room);
            return room;
        }
        /** Store id -> its review questions [{"id", "title"}] (ReviewEndpoints has a default pair). */
        public final Map<String, JsonArray> reviewQuestions = new ConcurrentHashMap<>();
        /** Order id -> its review as the order's details bring it: "code" (comment), "points" (stars), "discounts" [{"id", "amount"}]. */
        public final Map<String, JsonObject> reviews = new ConcurrentHashMap<>();
        private int lastOrderNumber;
        /** Payment id -> payment {"id", "accountId", "orderId", "processorType", "status": CREATED, APPROVED or DECLINED}. */
        public final Map<String, JsonObject> payments = new ConcurrentHashMap<>();

        /** Lets the store take payments in the app through the processor type given (the app's ProcessorType name), or cash. */
        public JsonObject takePayments(JsonObject store, String processorType) {
            store.addProperty("processorType", processorType);
            store.addProperty("key", "key-" + store.get("id").getAsString());
            store.addProperty("merchantId", "merchant-" + store.get("id").getAsString());
            store.add("paymentOptions", JsonParser.parseString("[{\"type\": \"MOBILE\", \"enabled\": true}, {\"type\": \"CASH\", \"enabled\": true}]"));
            store.add("orderTypes", JsonParser.parseString("[\"MOBILE\"]"));
            return store;
        }
        /** The tips (percents of an order's amount) the store offers when an order is paid on the phone. */
        public JsonObject offerTips(JsonObject store, int... percents) {
            JsonArray tips = new JsonArray();
            for (int percent : percents) {
                tips.add(JsonParser.parseString("{\"percent\": " + percent + "}"));
            }
            store.getAsJsonObject("settings").add("tipsOptions", JsonParser.parseString("{}"));
            store.getAsJsonObject("settings").getAsJsonObject("tipsOptions").add("tips", tips);
            return store;
        }
        /** The card bindings (CardBindingEndpoints) by id: {"id", "accountId", "storeId"}, "mask" once the page took a card, "completed". */
        public final Map<String, JsonObject> cardBindings = new ConcurrentHashMap<>();

        /** A store selling the items given as id, name, price, id, name, price, ... */
        public JsonObject addStore(String name, String currency, Object... menu) {
            JsonObject store = JsonParser.parseString("{\"name\": \"\", \"address\": {}, \"settings\": {}}").getAsJsonObject();
            store.addProperty("id", newId());
            store.addProperty("name", name);
            store.getAsJsonObject("address").addProperty("title", name);
            store.getAsJsonObject("settings").addProperty("currency", currency);
            store.addProperty("storeId", store.get("id").getAsString());
            store.addProperty("tenantAlias", "production_server_tenant_store");
            store.add("tenantInfo", store.get("settings").deepCopy());
            store.add("openingIntervals", JsonParser.parseString("[{\"start\": \"2024-01-07T00:00:00Z\", \"end\": \"2024-01-13T23:59:00Z\"}]"));
            Map<String, JsonObject> items = new LinkedHashMap<>();
            for (int i = 0; i < menu.length; i += 3) {
                JsonObject item = new JsonObject();
                item.addProperty("id", (String) menu[i]);
                item.addProperty("name", (String) menu[i + 1]);
                item.addProperty("price", new BigDecimal(menu[i + 2].toString()));
                items.put((String) menu[i], item);
            }
            stores.put(store.get("id").getAsString(), store);
            menus.put(store.get("id").getAsString(), items);
            return store;
        }

        /** Puts the store at the coordinates, in the region (null: in every region). */
        public JsonObject placeStore(JsonObject store, double latitude, double longitude, String regionId) {
            store.getAsJsonObject("address").addProperty("latitude", latitude);
            store.getAsJsonObject("address").addProperty("longitude", longitude);
            store.addProperty("regionId", regionId);
            return store;
        }

        /**
         * Places a new order (status NEW, unpaid) for the account at the store: its lines are menu item id,
         * quantity, ..., priced from the store's menu as it is now.
         */
        public synchronized JsonObject placeOrder(Account account, String storeId, Object... lines) {
            Map<String, JsonObject> menu = menus.get(storeId);
            if (menu == null) {
                throw new ApiError(404, NOT_FOUND, "No store " + storeId);
            }
            JsonArray items = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < lines.length; i += 2) {
                JsonObject menuItem = menu.get((String) lines[i]);
                if (menuItem == null) {
                    throw new ApiError(400, INVALID_REQUEST, "No menu item " + lines[i]);
                }
                int quantity = ((Number) lines[i + 1]).intValue();
                BigDecimal price = menuItem.get("price").getAsBigDecimal();
                BigDecimal lineTotal = price.multiply(BigDecimal.valueOf(quantity));
                JsonObject line = new JsonObject();
                line.addProperty("orderItemId", newId());
                line.addProperty("menuItemId", menuItem.get("id").getAsString());
                line.addProperty("name", menuItem.get("name").getAsString());
                line.addProperty("quantity", quantity);
                line.addProperty("price", price);
                line.addProperty("totalPrice", lineTotal);
                items.add(line);
                total = total.add(lineTotal);
            }
            JsonObject order = new JsonObject();
            String id = newId();
            order.addProperty("id", id);
            order.addProperty("orderId", id);
            order.addProperty("number", ++lastOrderNumber);
            order.addProperty("storeId", storeId);
            order.add("store", stores.get(storeId).deepCopy());
            order.addProperty("status", "NEW");
            order.addProperty("paymentStatus", "UNPAID");
            order.add("paymentInfo", JsonParser.parseString("{\"available\": " + stores.get(storeId).has("processorType") + "}"));
            order.add("orderItems", items);
            order.addProperty("total", total);
            order.addProperty("amount", total);
            account.orders.add(order);
            return order;
        }
        public synchronized int nextOrderNumber() {
            return ++lastOrderNumber;
        }

        /** The home screen's blocks {"title", "text"}; one with a "regionId" shows in that region only. */
        public final List<JsonObject> homeScreen = new CopyOnWriteArrayList<>(Arrays.asList(
                JsonParser.parseString("{\"title\": \"Fresh today\", \"text\": \"Baked this morning in every store.\"}").getAsJsonObject(),
                JsonParser.parseString("{\"title\": \"North: free delivery\", \"text\": \"On orders over 20.\", \"regionId\": \"north\"}").getAsJsonObject()));

        public Account addAccount(String login) {
            Account account = new Account(newId(), login);
            account.profile.add("addresses", new JsonArray());
            account.profile.add("contacts", new JsonArray());
            accounts.put(account.id, account);
            return account;
        }

        /** Issues a new token pair for the account: {"token", "refreshToken"} (the app's RefreshTokenResponse.Token). */
        public JsonObject issueTokens(Account account) {
            JsonObject pair = new JsonObject();
            pair.addProperty("token", newId());
            pair.addProperty("refreshToken", newId());
            tokens.put(pair.get("token").getAsString(), account.id);
            refreshTokens.put(pair.get("refreshToken").getAsString(), account.id);
            return pair;
        }

        public Account accountByToken(String token) {
            String id = tokens.get(token);
            return id != null ? accounts.get(id) : null;
        }

        public static String newId() {
            return UUID.randomUUID().toString();
        }
    }

    /** Finds the element of array whose "id" is id, or refuses with NOT_FOUND. */
    public static JsonObject findById(Iterable<JsonElement> array, String id) {
        for (JsonElement element : array) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiError(404, NOT_FOUND, "Not found: " + id);
    }

    /** The items from index from, count of them (all when null). */
    public static List<JsonObject> page(List<JsonObject> items, String from, String count) {
        int start = Math.min(items.size(), from == null || from.isEmpty() ? 0 : Integer.parseInt(from));
        int end = count == null || count.isEmpty() ? items.size() : Math.min(items.size(), start + Integer.parseInt(count));
        return new ArrayList<>(items.subList(start, end));
    }
}

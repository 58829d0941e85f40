/*
 * Holds compile-time constants for build identity, version numbers, service endpoints, tenant and
 * feature switches. Every field is public static final, so readers take the values directly and
 * nothing here changes at run time.
 */
package app.config;

public final class AppConfig {
    public final static boolean DEBUG_MODE = false;
    public static final String APPLICATION_ID = "com.example.store.customer";
    public static final String BUILD_TYPE = "release";
    public static final String TENANT_ALIAS = "production_server_tenant_store";
    public static final int VERSION_CODE = 806;
    public static final String VERSION_NAME = "3.6.5";
    public static final String API_VERSION = "6.0.0";
    public static final int FLAVOR_CODE = 1;
    public static final String API_BASE_URL = "https://customer-api.vendor.example/api";
    public static final String IMAGE_BASE_URL = "https://img-api.vendor.example";
    public static final boolean ENABLE_INSECURE_FLAG = false;
    public static final boolean ENABLE_ANALYTICS = false;
    public static final String HOST_NAME = "store.vendor.example";
    public static final int RETRY_COUNT = 5;
    public static final String DEFAULT_PREFIX = "";
    public static final String APP_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * Boxed Boolean flags. The last two are aliases: DISABLED_FLAG refers to the same
     * Boolean.FALSE instance as FALSE_FLAG, and ENABLED_FLAG to Boolean.TRUE.
     */
    public static final Boolean TRUE_FLAG = Boolean.TRUE;
    public static final Boolean FALSE_FLAG = Boolean.FALSE;
    public static final Boolean DISABLED_FLAG = FALSE_FLAG;
    public static final Boolean ENABLED_FLAG = TRUE_FLAG;

    /**
     * ALWAYS_ENABLED is a third name for Boolean.TRUE, through ENABLED_FLAG.
     */
    public static final Boolean ALWAYS_ENABLED = ENABLED_FLAG;
    /**
     * Both optional values are null, so any reader must handle null before using them.
     */
    public static final String OPTIONAL_TOKEN = null;
    public static final String OPTIONAL_KEY = null;
}

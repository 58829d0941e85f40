package constants;

/** Network constants shared by the interceptors. */
public class NetworkConstants {
    /** The tag of a request repeated after a token refresh. */
    public static final Object RETRY_TAG = "retry_after_token_refresh";
}

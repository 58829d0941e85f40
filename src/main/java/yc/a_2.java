package yc;

/** The answer envelope (api.ApiResponse) under the obfuscated name of the push-token call's answer. */
public class a_2 extends app.api.ApiResponse {
}

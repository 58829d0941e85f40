/*
 * The payload type is the nested Token, so data or result parse straight into a token pair; the
 * same Token class is the request body of AuthApi.refreshToken.
 */
package auth;

import com.google.gson.annotations.SerializedName;

import api.ApiResponse;

/** The server's answer to a token refresh: the account's new token pair. */
public class RefreshTokenResponse extends ApiResponse<RefreshTokenResponse.Token> {

    /** An access token and the refresh token that renews it; sent with the refresh token alone to renew. */
    public static class Token {
        @SerializedName("token") public String token;
        @SerializedName("refreshToken") public String refreshToken;

        public Token(String token, String refreshToken) {
            this.token = token;
            this.refreshToken = refreshToken;
        }
    }
}

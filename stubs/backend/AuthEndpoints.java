// Stand-in (part of Backend): the account endpoints: token refresh and sign-out.
package backend;

import com.google.gson.JsonElement;

class AuthEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        Backend.State state = backend.state;
        // a refresh token is good once: it gives a new pair
        backend.on("POST", "Account/RefreshToken", request -> {
            JsonElement refreshToken = request.json().get("refreshToken");
            String id = refreshToken != null ? state.refreshTokens.remove(refreshToken.getAsString()) : null;
            if (id == null) {
                throw new Backend.ApiError(401, Backend.USER_NOT_LOGGED_IN, "Please sign in again");
            }
            return Backend.data(state.issueTokens(state.accounts.get(id)));
        });
        backend.on("POST", "Account/Logout", request -> {
            request.account();
            state.tokens.remove(request.token());
            return Backend.data(null);
        });
    }
}

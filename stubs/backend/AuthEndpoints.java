// Stand-in (part of Backend): the account endpoints: sign-in by phone with a password or a code sent by SMS,
// registration, password reset by code, token refresh and sign-out.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

class AuthEndpoints implements Backend.Area {
    /** The fields a new account fills in, in order, and whether each is required. */
    private static final String[][] REGISTRATION_FIELDS = {{"PHONE", "true"}, {"FIRST_NAME", "true"},
            {"LAST_NAME", "false"}, {"EMAIL", "false"}, {"BIRTHDAY", "false"}, {"PASSWORD", "true"}};
    private static final SecureRandom RANDOM = new SecureRandom();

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

        // without a password: the fields to register with (no account) or the captcha flag (the password is asked);
        // with the password or the last code sent to the phone: the token pair
        backend.on("POST", "Account/Login", request -> {
            JsonObject sent = request.json();
            String login = string(sent, "login");
            String password = string(sent, "password");
            Backend.Account account = byLogin(state, login);
            if (password.isEmpty()) {
                JsonObject answer = answer(state);
                if (account == null) {
                    JsonArray fields = new JsonArray();
                    for (String[] field : REGISTRATION_FIELDS) {
                        JsonObject item = new JsonObject();
                        item.addProperty("type", field[0]);
                        item.addProperty("value", field[0].equals("PHONE") ? login : null);
                        item.addProperty("required", Boolean.parseBoolean(field[1]));
                        fields.add(item);
                    }
                    answer.add("fields", fields);
                }
                return Backend.data(answer);
            }
            checkCaptcha(state, string(sent, "captcha"));
            boolean byCode = account != null && password.equals(account.codes.get(login));
            if (account == null || !(byCode || account.checkPassword(password))) {
                throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "Wrong phone or password");
            }
            if (byCode) {
                account.codes.remove(login);
            }
            return Backend.data(state.issueTokens(account));
        });
        // without a password the account signs in with codes sent by SMS: the first is sent now
        backend.on("POST", "Account/Register", request -> {
            JsonObject sent = request.json();
            checkCaptcha(state, string(sent, "captcha"));
            String login = string(sent, "login");
            if (login.isEmpty() || byLogin(state, login) != null) {
                throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "This phone is already registered");
            }
            Backend.Account account = state.addAccount(login);
            String password = string(sent, "password");
            if (password.isEmpty()) {
                sendCode(account);
            } else {
                account.setPassword(password);
            }
            for (String name : new String[] {"firstName", "lastName", "birthday"}) {
                if (sent.has(name)) {
                    account.profile.add(name, sent.get(name));
                }
            }
            addContact(account, "PHONE", login, true);
            if (!string(sent, "email").isEmpty()) {
                addContact(account, "EMAIL", string(sent, "email"), false);
            }
            return Backend.data(answer(state));
        });
        backend.on("POST", "Account/SendSmsCode", request -> {
            checkCaptcha(state, request.query.get("captcha"));
            sendCode(existing(state, request.require("login")));
            return Backend.data(null);
        });
        backend.on("POST", "Account/RequestPasswordReset", request -> {
            JsonObject sent = request.json();
            checkCaptcha(state, string(sent, "captcha"));
            sendCode(existing(state, string(sent, "login")));
            return Backend.data(null);
        });
        backend.on("POST", "Account/ResetPassword", request -> {
            JsonObject sent = request.json();
            checkCaptcha(state, string(sent, "captcha"));
            String login = string(sent, "login");
            Backend.Account account = byLogin(state, login);
            String code = string(sent, "code");
            if (account == null || code.isEmpty() || !code.equals(account.codes.get(login))) {
                throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "Wrong code");
            }
            account.codes.remove(login);
            account.setPassword(string(sent, "password"));
            return Backend.data(null);
        });
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Backend.Account byLogin(Backend.State state, String login) {
        for (Backend.Account account : state.accounts.values()) {
            if (account.login.equals(login)) {
                return account;
            }
        }
        return null;
    }

    private static Backend.Account existing(Backend.State state, String login) {
        Backend.Account account = byLogin(state, login);
        if (account == null) {
            throw new Backend.ApiError(404, Backend.NOT_FOUND, "No account with this phone");
        }
        return account;
    }

    private static JsonObject answer(Backend.State state) {
        JsonObject answer = new JsonObject();
        answer.addProperty("captchaRequired", state.captchaRequired);
        return answer;
    }

    private static void checkCaptcha(Backend.State state, String captcha) {
        // This stub accepts any non-empty captcha value and never verifies the token with a
        // captcha service, as a real captcha check does. When captchaRequired is off, it passes
        // even a missing value.
        if (state.captchaRequired && (captcha == null || captcha.isEmpty())) {
            throw new Backend.ApiError(400, Backend.CAPTCHA_REQUIRED, "Confirm that you are not a robot");
        }
    }

    /** The code is kept in the account's codes (a real server would send it by SMS). */
    private static void sendCode(Backend.Account account) {
        account.codes.put(account.login, String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    private static void addContact(Backend.Account account, String type, String value, boolean verified) {
        JsonObject contact = new JsonObject();
        contact.addProperty("type", type);
        contact.addProperty("value", value);
        contact.addProperty("verified", verified);
        account.profile.getAsJsonArray("contacts").add(contact);
    }
}

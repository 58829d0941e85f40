/*
 * A JUnit rule that starts the Backend before each test and stops it afterwards, plus helpers that
 * sign in at it and wait for RxJava results. Each wait helper subscribes, then spins the main
 * looper until either the value slot or the error slot is filled, and checks that the kind of
 * outcome is the one expected.
 */
package com.mirotra.customer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.mirotra.customer.core.auth.PosAccount;

import org.junit.rules.ExternalResource;

import backend.Backend;
import clients.NetworkClient;
import rx.Observable;
import rx.Single;

/**
 * Runs the backend stand-in for one test and points the app at it (system properties app.api.base.url and
 * app.image.base.url). Robolectric gives each test a fresh Application and preferences.
 */
public class BackendRule extends ExternalResource {
    public static final String IMAGE_BASE_URL_PROPERTY = "app.image.base.url";

    public Backend backend;

    @Override
    protected void before() throws Exception {
        // The Backend starts before the properties are set because its URLs come from the running
        // instance; after() clears the properties before stopping it.
        backend = Backend.start();
        System.setProperty(NetworkClient.BASE_URL_PROPERTY, backend.getApiUrl());
        System.setProperty(IMAGE_BASE_URL_PROPERTY, backend.getImageUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(NetworkClient.BASE_URL_PROPERTY);
        System.clearProperty(IMAGE_BASE_URL_PROPERTY);
        backend.stop();
    }

    /** A new account at the stand-in, signed in in the app with the tokens the stand-in issued. */
    public Backend.Account signIn(String login) {
        Backend.Account account = backend.state.addAccount(login);
        JsonObject tokens = backend.state.issueTokens(account);
        // The token JSON must carry both token and refreshToken, and once PosAccount holds them,
        // later service calls go out signed in.
        PosAccount.setTokens(tokens.get("token").getAsString(), tokens.get("refreshToken").getAsString());
        return account;
    }

    /** The result, waited for while the main looper (where the app's calls answer) runs. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Single<T> single) {
        Object[] outcome = new Object[2];
        // Slot 0 takes the value and slot 1 the error; a null value is stored as the array itself,
        // so the wait still sees an answer.
        single.subscribe(value -> outcome[0] = value == null ? outcome : value, error -> outcome[1] = error);
        return (T) outcome(outcome, false);
    }

    /** The first value of the stream, waited for likewise. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Observable<T> stream) {
        Object[] outcome = new Object[2];
        stream.subscribe(value -> outcome[0] = value == null ? outcome : value, error -> outcome[1] = error);
        return (T) outcome(outcome, false);
    }

    /** The error the call ends with. */
    public static Throwable awaitError(Single<?> single) {
        Object[] outcome = new Object[2];
        single.subscribe(value -> outcome[0] = value == null ? outcome : value, error -> outcome[1] = error);
        return (Throwable) outcome(outcome, true);
    }

    /**
     * Waits up to ten seconds, running the main looper's due work and pausing one millisecond
     * between checks.
     */
    private static Object outcome(Object[] outcome, boolean error) {
        long end = System.currentTimeMillis() + 10_000;
        while (outcome[0] == null && outcome[1] == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
        }
        // A mismatched outcome fails with the other slot's content, with the error attached as
        // cause, and the array marker turns back into null on return.
        if (error != (outcome[1] != null)) {
            throw new AssertionError(error ? "succeeded: " + outcome[0] : "failed", (Throwable) outcome[1]);
        }
        return error ? outcome[1] : outcome[0] == outcome ? null : outcome[0];
    }
}

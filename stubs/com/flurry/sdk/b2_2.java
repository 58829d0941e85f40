package com.flurry.sdk;

/**
 * Stand-in for an obfuscated Flurry Analytics SDK internal: the session provider whose observers
 * get the session's events (app.telemetry.SessionEvent).
 */
public class b2_2 extends a2_2 {
    public b2_2() {
        super("SessionProvider");
    }
}

/*
 * Gives every API request of one app process the same session id, a random UUID made once when the
 * class loads and kept until the process ends.
 */
package com.mirotra.customer.core.common.helpers;

import java.util.UUID;

/** The id of this run of the app, sent with each API request (header SessionId). */
public class SessionUtils {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId() {
        return SESSION_ID;
    }
}

/*
 * Maps each message type to its server code, and getCode returns that code. The enum offers no
 * lookup from a code back to a constant.
 */
package com.mirotra.customer.core.messages.network.dto;

/** The types of messages the messages list shows, with their codes at the server. */
public enum MessageType {
    SYSTEM(1),
    PROMO(2),
    INFORMATIVE(3),
    PROMOCODE(4);

    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

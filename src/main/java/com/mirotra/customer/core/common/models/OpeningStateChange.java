/*
 * Holds the next change of a store's opening state: whether it is a closing, how many minutes away
 * it is and when it happens, all fixed at construction.
 */
package com.mirotra.customer.core.common.models;

import java.util.Date;

/**
 * The next opening (closing false) or closing (closing true) of a store, minutesUntil from now.
 */
public class OpeningStateChange {
    public final boolean closing;
    private final long minutesUntil;
    public final Date date;

    public OpeningStateChange(boolean closing, long minutesUntil, Date date) {
        this.closing = closing;
        this.minutesUntil = minutesUntil;
        this.date = date;
    }

    public long getMinutesUntil() {
        return minutesUntil;
    }
}

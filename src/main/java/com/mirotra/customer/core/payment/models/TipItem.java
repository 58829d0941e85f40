/*
 * Wraps one TipDto's percent for the tips list, with a mutable selected flag that starts false.
 */
package com.mirotra.customer.core.payment.models;

import com.mirotra.customer.core.order.network.dtos.TipDto;

/** A tip row: its percent, and whether it is the one chosen. */
public class TipItem {
    public final Integer percent;
    public boolean selected;

    public TipItem(TipDto tip) {
        percent = tip.percent;
    }
}

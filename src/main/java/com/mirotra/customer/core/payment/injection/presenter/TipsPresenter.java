/*
 * Declares the one call the tips screen makes when a tip is chosen or cleared, passing the TipItem
 * or null.
 */
package com.mirotra.customer.core.payment.injection.presenter;

import com.mirotra.customer.core.payment.models.TipItem;

/** Takes the tip chosen on the tips screen (null: none). */
public interface TipsPresenter {
    void applyTips(TipItem tip);
}

/*
 * Declares one callback, keyed by row position, that a list calls to remove a promo code.
 */
package com.mirotra.customer.core.common.adapters;

/** A list row long-pressed: the promo code at the position is to be removed. */
public interface ItemClickListener {
    void onPromoCodeRemoveClick(int position);
}

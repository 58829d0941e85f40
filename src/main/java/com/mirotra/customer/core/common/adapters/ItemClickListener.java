package com.mirotra.customer.core.common.adapters;

/** A list row long-pressed; onItemLongClicked is onPromoCodeRemoveClick under the adapter's name. */
public interface ItemClickListener {
    void onPromoCodeRemoveClick(int position);

    default void onItemLongClicked(int position) {
        onPromoCodeRemoveClick(position);
    }
}

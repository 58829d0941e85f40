/*
 * Hands an OrderView presenter to OrderHolderFragment by writing its package-visible field
 * directly.
 */
package com.mirotra.customer.core.order.fragments;

import com.mirotra.customer.core.order.presenters.OrderView;

/** Puts the order component's presenter into the holder. */
public final class FragmentInjector {
    private FragmentInjector() {
    }

    public static void inject(OrderHolderFragment fragment, OrderView presenter) {
        fragment.presenter = presenter;
    }
}

package com.mirotra.customer.core.order.fragments;

import com.mirotra.customer.core.order.presenters.OrderPresenter;

/** Puts the order component's presenter into the holder. */
public final class FragmentInjector {
    private FragmentInjector() {
    }

    public static void inject(OrderHolderFragment fragment, OrderPresenter presenter) {
        fragment.presenter = presenter;
    }
}

/*
 * Static helper that only delegates to OrderModule.providePresenter; the private constructor keeps
 * it from being instantiated.
 */
package me;

import com.mirotra.customer.core.order.presenters.OrderView;

import ordermodule.OrderModule;

/** Provides the order screen's presenter from its module. */
public final class PresenterFactory {
    private PresenterFactory() {
    }

    public static OrderView providePresenter(OrderModule module) {
        return module.providePresenter();
    }
}

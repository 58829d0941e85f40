/*
 * Writes the given order repository straight into the cart presenter's orderRepository field,
 * replacing whatever it held before.
 */
package com.mirotra.customer.core.order.presenters;

import com.mirotra.customer.core.order.model.OrderRepository;

/** Gives the cart's presenter its order repository (the component's inject). */
public final class CartPresenter_MembersInjector {
    private CartPresenter_MembersInjector() {
    }

    public static void injectOrderRepository(CartPresenter instance, OrderRepository orderRepository) {
        instance.orderRepository = orderRepository;
    }
}

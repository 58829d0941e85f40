package com.mirotra.customer.core.order.presenters;

import com.mirotra.customer.core.order.model.OrderRepository;

/** Gives the cart's presenter its order repository (the component's inject). */
public final class OrderPresenter2_MembersInjector {
    private OrderPresenter2_MembersInjector() {
    }

    public static void injectOrderRepository(OrderPresenter2 instance, OrderRepository orderRepository) {
        instance.orderRepository = orderRepository;
    }
}

package com.mirotra.customer.core.order.adapters;

import android.app.Activity;

import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.CompletedOrder;

/** The order being put together: its items with their prices. */
public class CompletedOrderAdapter extends OrderLinesAdapter {

    public CompletedOrderAdapter(CompletedOrder order, Activity activity, OrderView presenter) {
        super(activity);
        updateOrder(order);
    }

    public void updateOrder(CompletedOrder order) {
        setLines(itemLines(order.items, order.store));
    }
}

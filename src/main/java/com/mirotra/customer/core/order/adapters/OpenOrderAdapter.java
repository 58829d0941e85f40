/*
 * Shows a placed order read-only. setOrder keeps the order for getOrder, takes the item rows from
 * OrderLinesAdapter, puts a status row first and a total row last, and replaces the shown rows. No
 * row has a tap action.
 */
package com.mirotra.customer.core.order.adapters;

import android.content.Context;

import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.OpenOrder;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.List;

/** A placed order: its status and payment, its items with their prices, and its total. */
public class OpenOrderAdapter extends OrderLinesAdapter {
    private OpenOrder order;

    public OpenOrderAdapter(OpenOrder order, Context context, OrderView presenter) {
        super(context);
        setOrder(order);
    }

    public OpenOrder getOrder() {
        return order;
    }

    public void setOrder(OpenOrder order) {
        this.order = order;
        List<String[]> lines = itemLines(order.orderItems, order.store);
        String status = order.status != null ? context.getString(order.status.getNameRes()) : "";
        // Any payment status other than PAID reads as unpaid, including null.
        String payment = context.getString(order.paymentStatus == OrderDto.PaymentStatus.PAID
                ? R.string.order_status_paid : R.string.order_status_unpaid);
        // Inserted at index 0 so that status heads the list; its value joins the status name and
        // the payment word with ", ".
        lines.add(0, new String[]{context.getString(R.string.order_status), status + ", " + payment});
        lines.add(new String[]{context.getString(R.string.order_total),
                DisplayFormatter.formatStorePrice(order.total != null ? order.total : BigDecimal.ZERO, order.store)});
        setLines(lines);
    }
}

/*
 * Builds the editable order screen as title/value rows on top of OrderLinesAdapter. updateOrder
 * turns the CompletedOrder into item rows followed by one row per order property, and it records a
 * tap action and a long-tap action for every row in two lists kept in step with the rows.
 * onBindViewHolder wires each row's view to the actions at its position. Most actions call back
 * into the presenter, while the order-type row opens a chooser dialog here; calling updateOrder
 * again rebuilds rows and actions from scratch.
 */
package com.mirotra.customer.core.order.adapters;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.presenters.OrderPresenterContract;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order being put together: its items (a tap edits the item's note, a long tap its options), what it is (type,
 * time, address, table, guests, notes, loyalty card, promo codes, gifts, payment) each opening its editor, and its total.
 */
public class CompletedOrderAdapter extends OrderLinesAdapter {
    private final OrderView presenter;
    /**
     * taps and longTaps hold one entry per row, in row order; a null entry means the row does not
     * react to that gesture.
     */
    private final List<Runnable> taps = new ArrayList<>();
    private final List<Runnable> longTaps = new ArrayList<>();

    public CompletedOrderAdapter(CompletedOrder order, Activity activity, OrderView presenter) {
        super(activity);
        this.presenter = presenter;
        updateOrder(order);
    }

    public void updateOrder(CompletedOrder order) {
        // order.store must not be null, since it is used unconditionally below. Item rows come
        // first, so row i is order.items[i] for every i below the item count.
        List<String[]> lines = itemLines(order.items, order.store);
        // Both action lists are rebuilt together with the rows; leftover entries would shift every
        // action by the old row count.
        taps.clear();
        longTaps.clear();
        for (int i = 0; i < lines.size(); i++) {
            OrderItemDto item = order.items.get(i);
            if (!TextUtils.isEmpty(item.note)) {
                // The note goes on a new line under the item's title, not into the value column.
                lines.get(i)[0] += "\n" + item.note;
            }
            taps.add(() -> presenter.onOrderItemClicked(item));
            // Only item rows get a long-tap action, and it passes null as the second argument.
            longTaps.add(() -> presenter.onOrderItemLongClicked(item, null));
        }
        add(lines, R.string.order_type, order.orderType != null ? context.getString(order.orderType.nameRes) : "",
                () -> chooseOrderType(order));
        add(lines, R.string.order_time, order.date != null ? DisplayFormatter.formatDateTimeShort(order.date)
                : context.getString(R.string.as_soon_as_possible), presenter::onTimeClicked);
        // Only delivery orders get an address row, and the store, table and party-size rows
        // likewise appear only when their conditions hold. As a result, row positions after the
        // items vary from order to order.
        if (order.orderType == OrderDto.OrderType.DELIVERY) {
            add(lines, R.string.delivery_address, order.address != null ? DisplayFormatter.profileAddressTitle(order.address) : "",
                    presenter::onAddressClicked);
        }
        if (order.hasStoreChoice()) {
            add(lines, R.string.order_store, order.store.name, () -> presenter.onStoreClicked(order.store.id, order.store.name));
        }
        if (order.needsTable()) {
            add(lines, R.string.order_table, order.table != null ? order.table.number : "", presenter::onTableClicked);
        }
        if (order.orderType == OrderDto.OrderType.DINE_IN) {
            add(lines, R.string.party_size, order.partySize != null ? String.valueOf(order.partySize) : "", presenter::onPartySizeClicked);
        }
        add(lines, R.string.notes, order.notes != null ? order.notes.trim() : "", presenter::onNotesClicked);
        // The loyalty card row always shows an empty value; it is there to open its editor.
        add(lines, R.string.loyalty_card, "", presenter::onLoyaltyCardClicked);
        add(lines, R.string.order_promo_codes, order.hasPromoCode() ? TextUtils.join(", ", order.promoCodes) : "",
                () -> ((OrderPresenterContract) presenter).onPromoCodeClicked());
        if (order.hasPromoCode()) {
            // The gift count is the sum of the gifts' quantities; for example, gifts of 2 and 1
            // show "3".
            add(lines, R.string.order_gifts, order.freeGifts != null
                    ? String.valueOf(order.freeGifts.stream().mapToInt(gift -> gift.quantity).sum()) : "", presenter::onGiftsClicked);
        }
        if (order.store.isPaymentAvailable()) {
            add(lines, R.string.order_tip, order.tip != null ? DisplayFormatter.formatStorePrice(order.tip, order.store) : "",
                    presenter::onTipClicked);
            add(lines, R.string.payment_method, order.paymentInstrument != null ? order.paymentInstrument.label : "",
                    presenter::onPaymentMethodClicked);
        }
        // The total row has a null tap, so it is not clickable; a missing total shows as zero in
        // the store's price format.
        add(lines, R.string.order_total, DisplayFormatter.formatStorePrice(order.total != null ? order.total : BigDecimal.ZERO,
                order.store), null);
        setLines(lines);
    }

    /**
     * Every non-item row gets a null long tap, which keeps rows, taps and longTaps the same
     * length.
     */
    private void add(List<String[]> lines, int titleRes, String value, Runnable tap) {
        lines.add(new String[]{context.getString(titleRes), value});
        taps.add(tap);
        longTaps.add(null);
    }

    /** The store's order types (all when it names none). */
    private void chooseOrderType(CompletedOrder order) {
        // A store that lists no order types is offered all three. The dialog's index picks from
        // this same list, so the names and types stay aligned.
        List<OrderDto.OrderType> types = order.store.orderTypes != null ? order.store.orderTypes
                : Arrays.asList(OrderDto.OrderType.TAKE_OUT, OrderDto.OrderType.DELIVERY, OrderDto.OrderType.DINE_IN);
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = context.getString(types.get(i).nameRes);
        }
        new AlertDialog.Builder(context).setTitle(R.string.order_type)
                .setItems(names, (dialog, which) -> ((OrderPresenterContract) presenter).onOrderTypeSelected(types.get(which)))
                .show();
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Runnable tap = taps.get(position);
        Runnable longTap = longTaps.get(position);
        // Listeners are always set, and set to null when there is no action, because holders are
        // recycled and would otherwise keep another row's listener.
        holder.itemView.setOnClickListener(tap != null ? v -> tap.run() : null);
        holder.itemView.setOnLongClickListener(longTap != null ? v -> {
            longTap.run();
            return true;
        } : null);
    }
}

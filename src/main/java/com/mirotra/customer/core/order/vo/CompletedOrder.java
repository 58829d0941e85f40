package com.mirotra.customer.core.order.vo;

import android.content.Context;

import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/** An order being put together (the cart), and once submitted its result. */
public class CompletedOrder extends OrderResult {
    public String id;
    public long number;
    public BigDecimal price;
    public BigDecimal total;
    public Currency currency;
    public List<OrderItemDto> items;
    public MapKeyDto store;
    public Date approximateDate;
    public Integer approximateMinutes;

    public boolean hasApproximate() {
        return approximateDate != null;
    }

    public ButtonState getButtonState() {
        return new ButtonState(items != null && !items.isEmpty());
    }

    /** The order's main button: whether it can be pressed and what it says. */
    public static class ButtonState {
        public final boolean isEnabled;

        public ButtonState(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public String getButtonLabel(Context context, CompletedOrder order) {
            return context.getString(com.yumasoft.ypos.pizzaexpress.customer.R.string.pay);
        }
    }
}

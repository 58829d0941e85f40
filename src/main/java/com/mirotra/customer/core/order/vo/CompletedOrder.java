/*
 * Holds the cart's state as plain public fields. update fills them wholesale from an OrderDto, and
 * setters and callers then adjust them one by one. getStep reads those fields in a fixed order to
 * decide what the order still lacks, and ButtonState turns that answer into the main button's
 * label. needsTable and getStep both read store, so store must be set before either is called.
 */
package com.mirotra.customer.core.order.vo;

import android.content.Context;

import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.order.network.dtos.FreeGiftDto;
import com.mirotra.customer.core.order.network.dtos.ModifierDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tables.FloorTable;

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
    public OrderDto.OrderType orderType;
    /** When the order is wanted; null is as soon as possible. */
    public Date date;
    public FloorTable table;
    public String notes;
    public Integer partySize;
    public Integer points;
    public BigDecimal tip;
    public PaymentInstrument paymentInstrument;
    public AddressDto address;
    public List<String> promoCodes;
    public List<FreeGiftDto> freeGifts;
    public List<String> tags;
    public List<ModifierDto> modifiers;
    public String sourceTag;

    /** What the order's button does next: checkout at PAY and SUBMIT, else the prompt for what the order still needs. */
    public enum Step {
        EMPTY, STORE_CLOSED, LOADING, UNAVAILABLE, PAY, GIFTS, SUBMIT, DONE, PAYMENT_METHOD, TIME, TABLE, PARTY_SIZE,
        STORE, ADDRESS, NOTES
    }

    /** The first thing the order still needs, else its checkout (PAY with online payment, else SUBMIT; cash is paid at the store). */
    public Step getStep() {
        // Checks run in priority order and the first missing piece wins. For example, a dine-in
        // order with items, a floor plan and a table but no partySize gives PARTY_SIZE, even if no
        // payment instrument is chosen yet. Only EMPTY, ADDRESS, TABLE, PARTY_SIZE,
        // PAYMENT_METHOD, PAY and SUBMIT come out of this method.
        if (items == null || items.isEmpty()) {
            return Step.EMPTY;
        }
        if (orderType == OrderDto.OrderType.DELIVERY && address == null) {
            return Step.ADDRESS;
        }
        if (needsTable() && table == null) {
            return Step.TABLE;
        }
        if (orderType == OrderDto.OrderType.DINE_IN && partySize == null) {
            return Step.PARTY_SIZE;
        }
        // When the store has no online payment, no instrument is required and the order goes
        // straight to SUBMIT.
        boolean online = store.isPaymentAvailable();
        if (online && paymentInstrument == null) {
            return Step.PAYMENT_METHOD;
        }
        // paymentInstrument is non-null here whenever online is true, because the null case
        // returned above; a cash instrument still submits rather than pays.
        return online && paymentInstrument.paymentType != OrderDto.PaymentType.CASH ? Step.PAY : Step.SUBMIT;
    }

    /** Takes the server's (or the saved) copy of the order; a copy without its store keeps this one's. */
    public void update(OrderDto dto) {
        // Every field is overwritten, nulls included, so values set locally but absent from the
        // dto are lost; currency and sourceTag are not touched.
        id = dto.id;
        number = dto.number;
        if (dto.store != null) {
            store = dto.store;
        }
        items = dto.orderItems;
        total = dto.total;
        // price and total both take dto.total.
        price = dto.total;
        orderType = dto.orderType;
        date = dto.date;
        table = dto.table;
        notes = dto.notes;
        partySize = dto.partySize;
        points = dto.points;
        tip = dto.tip;
        paymentInstrument = dto.paymentInstrument;
        address = dto.address;
        promoCodes = dto.promoCodes;
        freeGifts = dto.freeGifts;
        tags = dto.tags;
        modifiers = dto.modifiers;
        approximateDate = dto.approximateDate;
        approximateMinutes = dto.approximateMinutes;
    }

    public void setModifiers(List<ModifierDto> modifiers) {
        this.modifiers = modifiers;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /** A dine-in order at a store with a floor plan is served at a table. */
    public boolean needsTable() {
        // The store has a floor plan when its items list is non-empty; no other order type ever
        // needs a table.
        return orderType == OrderDto.OrderType.DINE_IN && store.items != null && !store.items.isEmpty();
    }

    /** The floor plan opens on the order's date when it has one. */
    public boolean hasDate() {
        return date != null;
    }

    public boolean hasPromoCode() {
        return promoCodes != null && !promoCodes.isEmpty();
    }

    public List<String> getPromoCodes() {
        return promoCodes;
    }

    public void setPromoCode(String promoCode) {
        // Replaces any existing codes with a new mutable list that holds just this one.
        promoCodes = new ArrayList<>(Collections.singletonList(promoCode));
    }

    /** Tenants that look stores up let the customer pick the order's store. */
    public boolean hasStoreChoice() {
        return store.tenant != null && store.tenant.requiresLookup();
    }

    public boolean canSelectTime() {
        return orderType != null;
    }

    public boolean hasApproximate() {
        return approximateDate != null;
    }

    public ButtonState getButtonState() {
        // Enabled whenever the cart has items, whatever getStep says is still missing.
        return new ButtonState(items != null && !items.isEmpty());
    }

    /** The order's main button: whether it can be pressed and what it says. */
    public static class ButtonState {
        public final boolean isEnabled;

        public ButtonState(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public String getButtonLabel(Context context, CompletedOrder order) {
            // Only the PAY step reads as pay; every other step, EMPTY included, shows place order.
            return context.getString(order.getStep() == Step.PAY ? R.string.pay : R.string.place_order);
        }
    }
}

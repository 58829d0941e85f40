/*
 * Gson-mapped order exchanged with the order endpoints. Server answers arrive as this type, and
 * the presenter rebuilds one from its CompletedOrder with the copy constructor whenever it saves.
 * Nested enums give each order type its filter value and display id and each status its display
 * id, and Filter finds an order type by its filter value. Equality and hashing serialize the whole
 * object with the shared Gson, so every serialized field counts.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.payment.processors.DisabledPaymentProcessor;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import checkout.PaymentInfo;
import tables.FloorTable;

/** An order as the server keeps it; two orders are equal when their JSON is. */
public class OrderDto {
    /**
     * Both id and orderId carry the order id, and the copy constructor fills them with the same
     * value.
     */
    @SerializedName("id") public String id;
    @SerializedName("orderId") public String orderId;
    @SerializedName("number") public long number;
    @SerializedName("storeId") public String storeId;
    /**
     * The full store object; resetStore clears it so that a save sends only storeId.
     */
    @SerializedName("store") public MapKeyDto store;
    @SerializedName("status") public OrderStatusInfo status;
    @SerializedName("paymentStatus") public PaymentStatus paymentStatus;
    @SerializedName("paymentInfo") public PaymentInfo paymentInfo;
    @SerializedName("orderItems") public List<OrderItemDto> orderItems;
    @SerializedName("total") public BigDecimal total;
    /** The amount to pay (before a tip). */
    @SerializedName("amount") public BigDecimal amount;
    @SerializedName("date") public Date date;
    @SerializedName("details") public String details;
    @SerializedName("freeGifts") public List<FreeGiftDto> freeGifts;
    @SerializedName("orderType") public OrderType orderType;
    @SerializedName("addressId") public String addressId;
    @SerializedName("address") public AddressDto address;
    @SerializedName("notes") public String notes;
    @SerializedName("partySize") public Integer partySize;
    @SerializedName("points") public Integer points;
    @SerializedName("tip") public BigDecimal tip;
    @SerializedName("paymentInstrument") public PaymentInstrument paymentInstrument;
    @SerializedName("table") public FloorTable table;
    @SerializedName("promoCodes") public List<String> promoCodes;
    @SerializedName("tags") public List<String> tags;
    @SerializedName("modifiers") public List<ModifierDto> modifiers;
    @SerializedName("approximateDate") public Date approximateDate;
    @SerializedName("approximateMinutes") public Integer approximateMinutes;

    /**
     * Gson fills the fields from JSON through this constructor.
     */
    public OrderDto() {
    }

    /** The cart as the server keeps it. */
    public OrderDto(CompletedOrder order) {
        // paymentStatus, paymentInfo, status, amount, details, approximateDate and
        // approximateMinutes are not copied and stay null.
        id = order.id;
        orderId = order.id;
        number = order.number;
        // storeId and addressId are taken from the nested objects and are null when those are
        // missing.
        storeId = order.store != null ? order.store.id : null;
        store = order.store;
        // The lists are assigned, not copied, so the DTO and the VO share the same list objects.
        orderItems = order.items;
        total = order.total;
        orderType = order.orderType;
        date = order.date;
        address = order.address;
        addressId = order.address != null ? order.address.id : null;
        notes = order.notes;
        partySize = order.partySize;
        points = order.points;
        tip = order.tip;
        paymentInstrument = order.paymentInstrument;
        table = order.table;
        promoCodes = order.promoCodes;
        freeGifts = order.freeGifts;
        tags = order.tags;
        modifiers = order.modifiers;
    }

    /**
     * filterValue is the key passed to store selection and matched by Filter.fromFilterValue.
     */
    public enum OrderType {
        DELIVERY("delivery", R.string.order_type_delivery), TAKE_OUT("takeout", R.string.order_type_takeout),
        DINE_IN("dinein", R.string.order_type_dinein), MOBILE("mobile", R.string.order_type_mobile);

        public final String filterValue;
        public final int nameRes;

        OrderType(String filterValue, int nameRes) {
            this.filterValue = filterValue;
            this.nameRes = nameRes;
        }
    }

    public enum PaymentType {
        MOBILE, CASH
    }

    /** The order type a store list is for, by its filter value (OrderType.filterValue). */
    public static class Filter {
        public final OrderType orderType;

        /**
         * Private, so a Filter always holds one of the known order types.
         */
        private Filter(OrderType orderType) {
            this.orderType = orderType;
        }

        /** The filter for the value, or null for none. */
        public static Filter fromFilterValue(String filterValue) {
            // The match is exact and case-sensitive: "takeout" gives TAKE_OUT, while "TakeOut", an
            // unknown value or null gives null.
            for (OrderType type : OrderType.values()) {
                if (type.filterValue.equals(filterValue)) {
                    return new Filter(type);
                }
            }
            return null;
        }
    }

    /** An order line picked on the order screen. */
    public static class OrderItemRef {
        @SerializedName("orderItemId") public String orderItemId;
    }

    public enum PaymentStatus {
        PAID, UNPAID
    }

    /**
     * Its display id is read through getNameRes, while OrderType and PaymentStatusInfo expose
     * theirs as public fields.
     */
    public enum OrderStatusInfo {
        NEW(R.string.order_status_new), CLOSED(R.string.order_status_closed), VOID(R.string.order_status_void);

        private final int nameRes;

        OrderStatusInfo(int nameRes) {
            this.nameRes = nameRes;
        }

        public int getNameRes() {
            return nameRes;
        }
    }

    /** A payment status as an order push names it. */
    public enum PaymentStatusInfo {
        PAID(R.string.order_status_paid), UNPAID(R.string.order_status_unpaid), REFUNDED(R.string.order_status_refunded);

        public final int nameRes;

        PaymentStatusInfo(int nameRes) {
            this.nameRes = nameRes;
        }
    }

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

    /** The store goes to the server by its id alone. */
    public void resetStore() {
        store = null;
    }

    /** The line with the orderItemId, or null. */
    public OrderItemDto findItem(String orderItemId) {
        // Returns the first line whose orderItemId matches, and null when there are no lines. Each
        // line's orderItemId must be non-null because equals is called on it.
        if (orderItems != null) {
            for (OrderItemDto item : orderItems) {
                if (item.orderItemId.equals(orderItemId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The processor that takes payments for the order's store. */
    public BasePaymentProcessor getPaymentProcessor() {
        // With no store, a new DisabledPaymentProcessor is returned on every call.
        return store != null ? store.getPaymentGateway() : new DisabledPaymentProcessor();
    }

    @Override
    public boolean equals(Object o) {
        // Both sides are serialized to JSON trees with the shared Gson and compared. Two orders
        // that differ only in notes are therefore unequal, and an instance of any OrderDto
        // subclass can equal an OrderDto.
        return o instanceof OrderDto && JsonUtils.getGson().toJsonTree(this).equals(JsonUtils.getGson().toJsonTree(o));
    }

    @Override
    public int hashCode() {
        // Hashes the same tree that equals compares. Changing any field changes the hash, so an
        // OrderDto must not be changed while it is held in a hash-based set or used as a map key.
        return JsonUtils.getGson().toJsonTree(this).hashCode();
    }
}

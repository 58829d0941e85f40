package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.payment.processors.DisabledPaymentProcessor;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import checkout.PaymentInfo;

/** An order as the server keeps it; two orders are equal when their JSON is. */
public class OrderDto {
    @SerializedName("id") public String id;
    @SerializedName("orderId") public String orderId;
    @SerializedName("number") public long number;
    @SerializedName("storeId") public String storeId;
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
    @SerializedName("approximateDate") public Date approximateDate;
    @SerializedName("approximateMinutes") public Integer approximateMinutes;

    public enum OrderType {
        DELIVERY, TAKE_OUT, DINE_IN, MOBILE
    }

    /** The order type a store list is for, by its filter value (the type's name). */
    public static class Filter {
        public final OrderType orderType;

        private Filter(OrderType orderType) {
            this.orderType = orderType;
        }

        /** The filter for the value, or null for none. */
        public static Filter fromFilterValue(String filterValue) {
            return filterValue != null ? new Filter(OrderType.valueOf(filterValue)) : null;
        }
    }

    /** An order line picked on the order screen. */
    public static class OrderItemRef {
        @SerializedName("orderItemId") public String orderItemId;
    }

    public enum PaymentStatus {
        PAID, UNPAID
    }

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

    /** The processor that takes payments for the order's store. */
    public BasePaymentProcessor getPaymentProcessor() {
        return store != null ? store.getPaymentGateway() : new DisabledPaymentProcessor();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderDto && JsonUtils.getGson().toJsonTree(this).equals(JsonUtils.getGson().toJsonTree(o));
    }

    @Override
    public int hashCode() {
        return JsonUtils.getGson().toJsonTree(this).hashCode();
    }
}

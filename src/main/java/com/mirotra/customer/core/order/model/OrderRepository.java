package com.mirotra.customer.core.order.model;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderPricing;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.network.dtos.PlaceOrderRequest;
import com.mirotra.customer.core.order.network.dtos.TableOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiResponse;
import nh.e_2;
import nh.i_2;
import pe.ItemsResponse;
import responses.PaymentResponse;

/**
 * The customer's orders: the server's calls, signed with the account's token, and the orders kept on
 * this device (OrdersStorage). The order manager and the order API are this class under other names.
 */
public class OrderRepository {
    private final OrdersStorage storage = new OrdersStorage();

    public i_2<OrderResponse> loadOrder(String orderId) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getOrderDetails(orderId, PosAccount.getToken()));
    }

    public i_2 getOrder(String orderId, String tag) {
        return loadOrder(orderId);
    }

    public i_2 refreshOrder(String orderId, String storeId, Object unused) {
        return loadOrder(orderId);
    }

    /** Pays the order through the store's gateway (the payment service's createPayment). */
    public i_2<PaymentResponse> payOrder(String orderId, String storeId, PaymentProcessorType type, BigDecimal amount,
                                         String instrumentId, String payload) {
        return Application.getComponent().getPaymentService().createPayment(orderId, storeId, type, amount, instrumentId, payload);
    }

    /** Places the order again as a new one; the answer's data is the new order. */
    public i_2<ApiResponse<OrderDto>> placeOrder(PlaceOrderRequest request) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().placeOrder(request, PosAccount.getToken()));
    }

    /** Cancels the order; emits the new status once. */
    public e_2<String> invalidateOrder(String orderId) {
        return e_2.i(emitter -> NetworkCall.fromCall(() -> AppUtils.getOrdersApi().cancelOrder(new PlaceOrderRequest(orderId), PosAccount.getToken()))
                .w(response -> {
                    emitter.g(response.data);
                    emitter.b();
                }, emitter::e));
    }

    public i_2<ApiResponse<Object>> changeItemQuantity(String orderId, Integer quantity) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().updateQuantity(orderId, quantity, PosAccount.getToken()));
    }

    /** The store's reserved tables by floor plan id. */
    public i_2<Map<String, List<TableOrder>>> getReservations(String storeId) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getReservations(storeId, PosAccount.getToken())).o(response -> {
            Map<String, List<TableOrder>> byFloorplan = new HashMap<>();
            if (response.reservations != null) {
                for (TableOrder table : response.reservations) {
                    byFloorplan.computeIfAbsent(table.floorplanId, id -> new ArrayList<>()).add(table);
                }
            }
            return byFloorplan;
        });
    }

    /** The order with its version and its review (pricing), for the review screen. */
    public i_2<OrderResponse> fetchOrder(String orderId) {
        return loadOrder(orderId);
    }

    /** The review questions of the order as it is at this version. */
    public i_2<ItemsResponse> getOrderReview(String orderId, Integer version) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getReviewQuestions(orderId, version, PosAccount.getToken()));
    }

    /** Sends the order's review: its stars, comment and a rating per question. */
    public i_2<ApiResponse> sendOrder(OrderPricing review) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().sendReview(review, PosAccount.getToken()));
    }

    /** The store's order kept on this device, or null; local is the only source there is. */
    public OrderDto findOrder(String storeId, boolean local) {
        for (OrderDto order : storage.getAll()) {
            if (storeId.equals(order.getStoreId())) {
                return order;
            }
        }
        return null;
    }

    public void saveOrder(OrderDto order) {
        storage.save(order);
    }

    /** Forgets the orders kept on this device, so the next screens load them anew. */
    public void clearOrderCache() {
        storage.saveAll(new ArrayList<>());
    }

    public void clearPendingOrder() {
        clearOrderCache();
    }
}

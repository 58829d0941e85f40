/*
 * Wraps the orders API and the device's order storage. Server calls go through
 * NetworkCall.fromCall with PosAccount's token and return RxJava Singles, plus one Observable.
 * Several methods also write answers into OrdersStorage, so local reads such as getCachedOrder, a
 * local findOrder and getOrder see the latest stored copy. saveOrder is the main write path: a
 * draft is stored at once and then replaced by the server's answer, but only for the newest save.
 */
package com.mirotra.customer.core.order.model;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.order.network.dtos.FreeItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderPricing;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.network.dtos.PlaceOrderRequest;
import com.mirotra.customer.core.order.network.dtos.TableOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiResponse;
import rx.Emitter;
import rx.Observable;
import rx.Single;
import pe.ItemsResponse;
import responses.PaymentResponse;

/**
 * The customer's orders: the server's calls, signed with the account's token, and the orders kept on
 * this device (OrdersStorage). The order manager and the order API are this class under other names.
 */
public class OrderRepository {
    private final OrdersStorage storage = new OrdersStorage();
    /**
     * Counts saveOrder calls, drafts or not. Each call remembers its own number, so only the
     * newest save's answer is stored.
     */
    private int saves;

    /** The order as the server has it now, with its version and its review (pricing). */
    public Single<OrderResponse> loadOrder(String orderId) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getOrderDetails(orderId, PosAccount.getToken()));
    }

    public Single getOrder(String orderId, String tag) {
        // The tag is ignored; this is the same as loadOrder.
        return loadOrder(orderId);
    }

    public Single refreshOrder(String orderId, String storeId, Object unused) {
        // Only the order id is used; storeId and the third argument are ignored.
        return loadOrder(orderId);
    }

    /** Pays the order through the store's gateway (the payment service's createPayment). */
    public Single<PaymentResponse> payOrder(String orderId, String storeId, ProcessorType type, BigDecimal amount,
                                         String instrumentId, String payload) {
        return Application.getComponent().getPaymentRepository().createPayment(orderId, storeId, type, amount, instrumentId, payload);
    }

    /** Places the order again as a new one; the answer's data is the new order. */
    public Single<ApiResponse<OrderDto>> placeOrder(PlaceOrderRequest request) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().placeOrder(request, PosAccount.getToken()));
    }

    /** Cancels the order; emits the new status once. */
    public Observable<String> invalidateOrder(String orderId) {
        // Adapts the Single to an Observable: the response data is emitted once and the stream
        // completes, or the error is passed on. BUFFER holds the item until the subscriber
        // requests it.
        return Observable.create(emitter -> NetworkCall.fromCall(() -> AppUtils.getOrdersApi().cancelOrder(new PlaceOrderRequest(orderId), PosAccount.getToken()))
                .subscribe(response -> {
                    emitter.onNext(response.data);
                    emitter.onCompleted();
                }, emitter::onError), Emitter.BackpressureMode.BUFFER);
    }

    public Single<ApiResponse<Object>> changeItemQuantity(String orderId, Integer quantity) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().updateQuantity(orderId, quantity, PosAccount.getToken()));
    }

    /** The store's reserved tables by floor plan id. */
    public Single<Map<String, List<TableOrder>>> getReservations(String storeId) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getReservations(storeId, PosAccount.getToken())).map(response -> {
            Map<String, List<TableOrder>> byFloorplan = new HashMap<>();
            if (response.reservations != null) {
                for (TableOrder table : response.reservations) {
                    // Groups by floorplanId; for example, tables on plans A, A and B give two keys
                    // with lists of 2 and 1. A null reservation list gives an empty map.
                    byFloorplan.computeIfAbsent(table.floorplanId, id -> new ArrayList<>()).add(table);
                }
            }
            return byFloorplan;
        });
    }

    public Single<List<FreeItemDto>> loadFreeItems(String orderId) {
        // Unwraps the answer to its data list.
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getFreeItems(orderId, PosAccount.getToken())).map(response -> response.data);
    }

    /** The review questions of the order as it is at this version. */
    public Single<ItemsResponse> getReviewQuestions(String orderId, Integer version) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getReviewQuestions(orderId, version, PosAccount.getToken()));
    }

    /** Sends the order's review: its stars, comment and a rating per question. */
    public Single<ApiResponse> sendReview(OrderPricing review) {
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().sendReview(review, PosAccount.getToken()));
    }

    /** The store's order kept on this device, or null; local is the only source there is. */
    public OrderDto findOrder(String storeId, boolean local) {
        // Returns the first stored order for the store, and the local flag is not read. storeId
        // must be non-null.
        for (OrderDto order : storage.getAll()) {
            if (storeId.equals(order.getStoreId())) {
                return order;
            }
        }
        return null;
    }

    /** The cart for the store: the one on this device (local), else the server's (kept here too). */
    public Single<OrderDto> findOrder(String orderId, String storeId, boolean local) {
        if (local) {
            // An order id takes precedence over the store id; with neither, the Single emits null.
            return Single.just(orderId != null ? storage.findById(orderId) : storeId != null ? findOrder(storeId, true) : null);
        }
        // The remote path asks only by store id, and it stores the server's pending order locally
        // before emitting it.
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getPendingOrder(storeId, PosAccount.getToken()))
                .map(response -> {
                    storage.save(response.data);
                    return response.data;
                });
    }

    /** The order: the copy on this device, else the server's. */
    public Single<OrderDto> getOrder(String orderId) {
        OrderDto cached = getCachedOrder(orderId);
        // A cached copy is returned without asking the server, and a server answer is not stored
        // here.
        return cached != null ? Single.just(cached) : loadOrder(orderId).map(response -> response.order);
    }

    /** The order as the server has it once placed: the cart on this device is placed if it was not yet. */
    public Single<OrderDto> reloadOrder(String orderId) {
        OrderDto cart = getCachedOrder(orderId);
        if (cart == null) {
            // Without a local cart, a bare order carrying only the id is submitted.
            cart = new OrderDto();
            cart.id = orderId;
        }
        // An effectively final copy so that the lambda below can capture it.
        OrderDto order = cart;
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().submitOrder(order, PosAccount.getToken()))
                .map(response -> response.data);
    }

    public OrderDto getCachedOrder(String orderId) {
        return orderId != null ? storage.findById(orderId) : null;
    }

    public void saveLocally(OrderDto order) {
        storage.save(order);
    }

    /**
     * Saves the cart at the server; a draft stays the cart (kept here as sent, with the store it had if it is sent
     * without one, then as the server answers the latest save), else it is placed.
     */
    public Single<OrderDto> saveOrder(OrderDto order, boolean draft) {
        if (draft) {
            OrderDto kept = getCachedOrder(order.id);
            // A JSON round trip through Gson gives an independent copy, so later edits to the
            // caller's order do not change what is stored.
            OrderDto copy = JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(order), OrderDto.class);
            if (copy.store == null && kept != null) {
                copy.store = kept.store;
            }
            storage.save(copy);
        }
        // Taken before the request starts. For example, with saves 3 and 4 in flight, the answer
        // to save 3 arriving last is not stored, because saves is then 4.
        int save = ++saves;
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().saveOrder(order, draft, PosAccount.getToken()))
                .map(response -> {
                    if (draft && save == saves) {
                        storage.save(response.data);
                    }
                    // The answer is returned to the caller whether or not it was stored.
                    return response.data;
                });
    }

    /** Drops the cart's lines marked unavailable, here and at the server. */
    public void removeInvalidItems(String orderId) {
        OrderDto order = getCachedOrder(orderId);
        if (order != null && order.orderItems != null) {
            order.orderItems.removeIf(item -> item.unavailable);
            // Stored before the server save; saveOrder then stores a copy again as a draft.
            storage.save(order);
            // Errors are only logged, and the local removal stays in place.
            saveOrder(order, true).subscribe(saved -> { }, error -> Logger.error((Throwable) error));
        }
    }

    /** Takes the server's copy of the cart. */
    public void refresh(String orderId) {
        // Replaces the stored copy with the server's order; a failure leaves the stored copy
        // unchanged.
        loadOrder(orderId).subscribe(response -> storage.save(response.order), error -> Logger.error((Throwable) error));
    }

    public Single<String> getItemNote(String orderId, String orderItemId) {
        // Storage is read only when the Single is subscribed, so the note reflects the cart at
        // that moment. An unknown item id gives null.
        return Single.fromCallable(() -> {
            OrderItemDto item = getCachedOrder(orderId).findItem(orderItemId);
            return item != null ? item.note : null;
        });
    }

    public Single<OrderDto> getEstimate(String storeId, String addressId, Date from, Date to) {
        // Dates are sent as epoch milliseconds, or null when absent.
        return NetworkCall.fromCall(() -> AppUtils.getOrdersApi().getEstimate(storeId, addressId,
                from != null ? from.getTime() : null, to != null ? to.getTime() : null, PosAccount.getToken()))
                .map(response -> response.data);
    }

    /** Forgets the orders kept on this device, so the next screens load them anew. */
    public void clearOrderCache() {
        // Writes an empty list, which drops every stored order.
        storage.saveAll(new ArrayList<>());
    }
}

/*
 * Drives the order screen for one order id. It loads the order through the repository, caches the
 * payment processor and the mapped OrderData, and tells the OrderScreenView what to show. Many
 * callbacks do nothing, show the order again or report the feature as unsupported. Reads that need
 * the order (tables, reservations, payment instruments, pay) go through loadedOrder, which reuses
 * the cache or loads first. Quantity changes and placing the order call the repository and route
 * results or errors back to the view, and each push status change for the order reloads it.
 */
package com.mirotra.customer.core.order.presenters;

import android.content.DialogInterface;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.push.PushNotificationHub;
import com.mirotra.customer.core.common.views.floorplan.FloorplanView;
import com.mirotra.customer.core.order.fragments.AddPromoCodeFragment;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.network.dtos.FreeGiftDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderOptionDto;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.network.dtos.PlaceOrderRequest;
import com.mirotra.customer.core.order.vo.OrderData;
import com.mirotra.customer.core.order.vo.PendingOrder;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import api.ApiResponse;

import checkout.PaymentInfo;
import checkout.PaymentMethod;

import rx.Single;

import payloads.OrderStatusPayload;

import floorplan.FloorTable;

import ui.OrderScreenView;

public class OrderPresenter implements OrderView, PushNotificationHub.OrderStatusListener {

    private final OrderScreenView view;
    /**
     * Null until a loadOrderObservable chain succeeds; getReservationDate, getStoreName and
     * onResume check for that.
     */
    private OrderData orderData;
    private final String orderId;

    /**
     * Set from the raw response in loadOrderObservable, before mapping; isPaymentEnabled and
     * getInstrumentSource read it.
     */
    private BasePaymentProcessor paymentProcessor;

    public OrderPresenter(OrderScreenView view, String orderId) {
        this.view = view;
        this.orderId = orderId;
        // Registered under this order id, so onOrderStatusChanged is called for status pushes of
        // this order.
        PushNotificationHub.getInstance().registerOrderStatusListener(orderId, this);
    }

    @Override
    public void onGiftsClicked() { }

    @Override
    public void onTipClicked() { }

    @Override
    public void onNotesClicked() { }

    @Override
    public void onRetryClicked() { }

    @Override
    public void onPartySizeClicked() { }

    @Override
    public void applyPromoCode(String code) {
        view.showOrder();
    }

    @Override
    public void onPaymentStateChanged(PaymentInstrument item, boolean needToBeSaved) { }

    /**
     * Shows a generic error whatever instrument was removed and whether it was active.
     */
    @Override
    public void onPaymentInstrumentRemoved(PaymentInstrument item, boolean wasActive) {
        MessageHelper.showGenericError();
    }

    @Override
    public void onProceedToHistoryClicked() { }

    @Override
    public void onPrepareMenu() { }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onOrderItemSelected(OrderDto.OrderItemRef orderItemRef) { }

    @Override
    public void onOptionsSelected(List<OrderOptionDto> orderOptions) { }

    @Override
    public void onPromoCodesConfirmed(List<String> promoCodes) {
        view.showOrder();
    }

    @Override
    public void onEditRequested(AddPromoCodeFragment.PromoCodeCallbacks callbacks) { }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Shows the loading state and invalidates the repository's copy of the order. Success leads to
     * onOrderCancelled, which shows the order again; an error hides the loading state and shows a
     * dialog.
     */
    @Override
    public void refreshOrder() {
        view.showLoadingState();
        Application.getComponent().getOrderRepository().invalidateOrder(orderId)
                .subscribe(o -> onOrderCancelled((String) o), e -> handleError((Throwable) e));
    }

    @Override
    public Single getOrders() {
        return loadedOrder().flatMap(o -> Application.getComponent().getOrderRepository().getReservations(((OrderData) o).store.id));
    }

    /** The order loaded already, else loaded now. */
    private Single loadedOrder() {
        // A cached order is emitted without a request. Only another loadOrderObservable
        // subscription replaces the cache.
        return orderData != null ? Single.just(orderData) : loadOrderObservable();
    }

    @Override
    public void onFailure(Throwable e) { }

    @Override
    public void checkout() {
        view.openPayment(orderId, null);
    }

    @Override
    public void setButtonEnabled(boolean isEnabled) {
        view.setEditable(isEnabled);
    }

    @Override
    public void onDateSelected(Date date) { }

    @Override
    public void setDeliveryAddress(Address currentAddress) { }

    @Override
    public void onStoreChanged(StoreDto newStore) {
        MessageHelper.showNotSupported();
    }

    @Override
    public void onAddressSelected(Address newAddress) {
        MessageHelper.showNotSupported();
    }

    @Override
    public void onGuestCountChanged(Integer guestCount) { }

    @Override
    public void onStoreInfoRequested(StoreDto store) {
        MessageHelper.showNotSupported();
    }

    @Override
    public void onTipChanged(BigDecimal cachedTip) { }

    @Override
    public void openReview(boolean checked) {
        view.openLink(orderId, checked);
    }

    @Override
    public void onResume() {
        if (orderData != null && orderData.canShowPromoCodes()) {
            view.showPromoCodesList(orderData.getPromoCodes(), false);
        }
    }

    /**
     * Each subscription loads the order again and replaces both cached values, which is how status
     * pushes refresh them.
     */
    @Override
    public Single loadOrderObservable() {
        // The payment processor is taken from the raw response before mapping. The mapped
        // OrderData is cached here and is what callers cast the result to. showEstimatedTime,
        // onLoyaltyCardClicked, isPaymentEnabled and onOrderLoaded rely on both being set.
        return Application.getComponent()
                .getOrderRepository()
                .loadOrder(orderId)
                .doOnSuccess(o -> setProcessor((OrderResponse) o))
                .map(o -> mapToOrderData((OrderResponse) o))
                .doOnSuccess(o -> setOrderData((OrderData) o))
                ;
    }

    @Override
    public Single loadFreeItems(String orderId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    public void onFreeItemsChosen(List<FreeGiftDto> items) {
        MessageHelper.showNotSupported();
    }

    @Override
    public Single loadStores() {
        return Single.error(new NotSupportedException());
    }

    @Override
    public Single loadStoreDetails(String storeId) {
        return null;
    }

    @Override
    public Single getTables() {
        // Without a cached order, it loads one (caching it on the way) and emits its store items.
        // With a cache, it emits the items at once.
        if (orderData == null) {
            return loadOrderObservable()
                .map(o -> extractItems((OrderData) o));
        }

        return Single.just(orderData.store.items);
    }

    @Override
    public void onKeyboardHide() { }

    /**
     * The quantity change goes first; only after it succeeds does reloadOrder fetch the order
     * again. Errors from the change hide the loading state and show a dialog.
     */
    @Override
    public void changeQuantity(Integer qty) {
        view.showLoadingState();
        Application.getComponent()
                .getOrderRepository()
                .changeItemQuantity(orderId, qty)
                .subscribe(o -> reloadOrder((ApiResponse) o),
                        e -> handleError((Throwable) e)
                );
    }

    // reloads the order after its quantity was changed
    private void reloadOrder(ApiResponse response) {
        // Subscribes to the repository directly rather than to loadOrderObservable, so
        // paymentProcessor is kept and orderData is updated in place; reload errors go to
        // view.showError.
        Application.getComponent().getOrderRepository().loadOrder(orderId)
                .subscribe(o -> onOrderLoaded((OrderResponse) o), e -> view.showError((Throwable) e));
    }

    private void onOrderLoaded(OrderResponse order) {
        // applyResponse changes the existing OrderData, so an earlier load must have set
        // orderData.
        orderData.applyResponse(order);

        // The view goes back first, then drops the loading state, then receives the updated data.
        view.handleBack();

        view.hideLoadingState();
        view.onItemChanged(orderData);
    }

    @Override
    public void onOrderStatusChanged(OrderStatusPayload payload) {
        // Errors from this reload are only logged, and the screen gets the freshly mapped
        // OrderData.
        loadOrderObservable().subscribe(o -> view.setOrderItem((OrderData) o), e -> Logger.error((Throwable) e));
    }

    /**
     * Hides the loading state before the dialog so the screen does not stay blocked behind it.
     */
    private void handleError(Throwable e) {
        view.hideLoadingState();
        view.showDialogError(e);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) { }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void onTimeClicked() { }

    @Override
    public void onAddressClicked() { }

    @Override
    public void onReturnToOrder() {
        view.showOrder();
    }

    @Override
    public void showFirstScreen() {
        view.showOrder();
    }

    @Override
    public void showContent() {
        view.showOrder();
    }

    @Override
    public void showEstimatedTime() {
        // Reads the cached order, so it needs a completed load.
        view.showNotes(orderData.estimatedTime, false);
    }

    @Override
    public void onLoyaltyCardClicked() {
        // A null guest count is passed as 0; the feedback URL comes from the cached store's
        // settings.
        view.showFeedback(orderData.guestCount != null ? orderData.guestCount : 0, orderData.store.feedbackSettings.feedbackUrl);
    }

    @Override
    public void onStoreClicked(String title, String message) {
        view.openUrl(title, message);
    }

    @Override
    public void onOrderItemClicked(OrderItemDto orderItem) { }

    @Override
    public void onOrderItemLongClicked(OrderItemDto orderItem, TenantDto store) { }

    @Override
    public void onTableSelected(FloorplanView floorplan, FloorTable table) { }

    /** Pay on the order-placed screen: the order's payment, where its store takes payments (known once the order is loaded). */
    @Override
    public void onPayClicked() {
        loadedOrder().subscribe(o -> {
            // Runs after the order is available, so setProcessor has already run; when payments
            // are off, the tap does nothing.
            if (isPaymentEnabled()) {
                checkout();
            }
        }, e -> handleError((Throwable) e));
    }

    /**
     * The emitted status is ignored; the order is simply shown again.
     */
    private void onOrderCancelled(String status) {
        view.showOrder();
    }

    private static List extractItems(OrderData o) {
        return o.store.items;
    }

    @Override
    public void onResumeDetails() {

    }

    @Override
    public void onPaymentMethodChanged(PaymentInstrument item, boolean needToBeSaved) {

    }

    @Override
    public void onPaymentDetails(PaymentMethod selectedMethod, BigDecimal amount, PaymentInfo details, String title, String message) {

    }

    @Override
    public Single getInstrumentSource() {
        // Needs both the loaded order's store and the processor set by the same load.
        return loadedOrder().flatMap(o -> paymentProcessor.fetchInstruments(((OrderData) o).store));
    }

    private void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }

    @Override
    public void onNotesEditionDone(String notes, String orderItemId) {
        view.showOrder();
    }

    private void setProcessor(OrderResponse response) {
        this.paymentProcessor = response.order.getPaymentProcessor();
    }

    private static OrderData mapToOrderData(OrderResponse r) {
        return Application.getComponent().getOrderMapper().toOrderData(r);
    }

    @Override
    public DialogInterface.OnClickListener createDialogListener() {
        return null;
    }

    @Override
    public void onPaymentMethodClicked() { }

    @Override
    public Boolean isPaymentEnabled() {
        return paymentProcessor.capabilities.paymentEnabled;    }

    @Override
    public Single getOrderObservable() {
        // Loads fresh on every subscription and wraps the response in a PendingOrder without
        // touching the cached fields.
        return Application.getComponent().getOrderRepository().loadOrder(orderId).map(r -> new PendingOrder((OrderResponse) r));
    }

    @Override
    public void onTableClicked() { }

    @Override
    public void showEmptyState() {
        view.showOrder();
    }

    @Override
    public void onOrderEmpty() {
        view.showOrder();
    }

    @Override
    public Date getReservationDate() {
        return orderData == null ? null : orderData.date;
    }

    @Override
    public String getStoreName() {
        return orderData != null && orderData.store != null && orderData.store.name != null ? orderData.store.name : null;
    }

    @Override
    public void placeOrder(OrderData orderData) {
        // Only orderData.id goes into the request. Success goes to onOrderPlaced with the same
        // OrderData, and failure is logged and shown.
        view.showLoadingState();
        Application.getComponent()
                .getOrderRepository()
                .placeOrder(new PlaceOrderRequest(orderData.id))
                .subscribe(o -> onOrderPlaced(orderData, (ApiResponse) o),
                        e -> onPlaceOrderError((Throwable) e)
                );
    }

    private void onOrderPlaced(OrderData orderData, ApiResponse response) {
        // Acts only when the response carries data. It clears the repository's order cache, saves
        // the server order filled with local details, shows the placed screen with the server id,
        // and pops back when the view is an OrderHolderFragment. A response without data changes
        // nothing.
        if (response != null && response.data != null) {
            Application.getComponent().getOrderRepository().clearOrderCache();
            Application.getComponent().getOrderRepository().saveLocally(fillOrderDetails((OrderDto) response.data, orderData));
            view.showOrderPlaced(((OrderDto) response.data).getId());
            if (view instanceof OrderHolderFragment) {
                view.handleBack();
            }
        }
    }

    private void onPlaceOrderError(Throwable e) {
        Logger.error(e);
        view.showError(e);
    }

    // copies locally known data into the order returned by the server
    private OrderDto fillOrderDetails(OrderDto orderDto, OrderData orderData) {
        // Store and details come whole from local data. Line items are matched by index: server
        // item i takes the name and note of local item i. Both lists are therefore expected in the
        // same order, with the local list at least as long.
        orderDto.store = orderData.store;
        orderDto.details = orderData.details;
        if (orderDto.orderItems != null) {
            for (int i = 0; i < orderDto.orderItems.size(); i++) {
                orderDto.orderItems.get(i).name = orderData.orderItems.get(i).name;
                orderDto.orderItems.get(i).note = orderData.orderItems.get(i).note;
            }
        }
        return orderDto;
    }

}

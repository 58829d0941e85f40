/*
 * Defines the contract between the order screen and its presenter. It gathers the floor plan,
 * order, payment instrument, free items, promo code list and promo code entry callbacks, and adds
 * the screen's own user actions, loading calls and state queries. Loading methods return rx Single
 * values that do their work once a caller subscribes, and OrderPresenter implements all of it.
 */
package com.mirotra.customer.core.order.presenters;

import android.content.DialogInterface;

import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.order.fragments.AddPromoCodeFragment;
import com.mirotra.customer.core.order.fragments.FloorPlanFragment;
import com.mirotra.customer.core.order.fragments.OrderFragment;
import com.mirotra.customer.core.order.fragments.OrderFreeItemsFragment;
import com.mirotra.customer.core.order.fragments.PromoCodesListFragment;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.OrderData;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentFragment;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

import java.math.BigDecimal;
import java.util.Date;

import checkout.PaymentInfo;
import checkout.PaymentMethod;

import rx.Single;

public interface OrderView extends FloorPlanFragment.FloorplanCallbacks, OrderFragment.OrderFragmentCallbacks, PaymentInstrumentFragment.PaymentInstrumentHost, OrderFreeItemsFragment.OrderFreeItemsCallbacks, PromoCodesListFragment.PromoCodesCallback, AddPromoCodeFragment.PromoCodeCallbacks {

    boolean isActive();

    void onGuestCountChanged(Integer guestCount);

    void showContent();

    void refreshOrder();

    void onFailure(Throwable t);

    String getOrderId();

    void onOrderItemSelected(OrderDto.OrderItemRef orderItemRef);

    void onResume();

    /**
     * In OrderPresenter the emitted value is the mapped OrderData, which is also cached there.
     */
    Single<?> loadOrderObservable();

    void changeQuantity(Integer qty);

    void onAddressClicked();

    void onPrepareMenu();

    DialogInterface.OnClickListener createDialogListener();

    /**
     * In OrderPresenter this emits a PendingOrder built from a fresh load each time.
     */
    Single getOrderObservable();

    void openReview(boolean editable);
    void onGiftsClicked();
    void onTipClicked();

    void checkout();

    void showFirstScreen();

    /**
     * In OrderPresenter this emits only after the order's store is known, since instruments are
     * fetched for that store.
     */
    @Override
    Single getInstrumentSource();

    void onOrderItemClicked(OrderItemDto orderItemDto);

    void onTimeClicked();

    void showEstimatedTime();

    /**
     * OrderPresenter always answers false.
     */
    boolean isEditable();

    String getStoreName();

    void onPaymentStateChanged(PaymentInstrument item, boolean needToBeSaved);

    void onRetryClicked();

    void onDateSelected(Date date);

    void setDeliveryAddress(Address currentAddress);

    void onLoadingChanged(boolean isLoading);

    void onStoreClicked(String storeId, String storeName);

    void setButtonEnabled(boolean isEnabled);

    void onPartySizeClicked();

    /**
     * OrderPresenter sends only the order's id and copies its store, details and line names and
     * notes into the locally saved result.
     */
    void placeOrder(OrderData orderData);

    void onKeyboardHide();

    void onNotesEditionDone(String notes, String orderItemId);

    void onLoyaltyCardClicked();

    void onTipChanged(BigDecimal amount);

    void onProceedToHistoryClicked();

    void onReturnToOrder();

    void onPaymentMethodClicked();

    void onNotesClicked();

    void onOrderItemLongClicked(OrderItemDto updatedItem, TenantDto currentStore);

    void onPayClicked();

    @Override
    void onPaymentMethodChanged(PaymentInstrument item, boolean needToBeSaved);

    void onPaymentDetails(PaymentMethod selectedMethod, BigDecimal price, PaymentInfo paymentInfo, String selectedTipType, String note);

    void onResumeDetails();

    void showEmptyState();

    void onOrderEmpty();

    void onTableClicked();

    /**
     * Boxed Boolean; OrderPresenter reads it from the capabilities of the payment processor of the
     * loaded order.
     */
    Boolean isPaymentEnabled();
}

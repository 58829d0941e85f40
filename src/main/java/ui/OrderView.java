/*
 * Adds presenter-facing calls on top of OrderScreenView. Several are default methods that only
 * forward to an inherited call, so an implementing screen gets them without writing them.
 * getEventRegistry defaults to the shared EventBus instance.
 */
package ui;

import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

import rx.Subscription;

/**
 * The order screen as the cart's presenter (CartPresenter) sees it: OrderScreenView under the names that presenter
 * uses; each name leads to the screen's member that does it.
 */
public interface OrderView extends OrderScreenView {
    void addSubscription(Subscription subscription);

    void setLoading(boolean loading);

    /** The cart with the order as it is now. */
    void showOrder(CompletedOrder order);

    void refreshContent();

    void close();

    void dismissPicker();

    String getString(int resId);

    void hideKeyboard();

    void updateActions();

    void setButtonEnabled(boolean enabled);

    void onOrderReady();

    void onOrderSubmitted();

    void onLoadFailed(Throwable error);

    void requestContactVerification();

    void showLogin();

    void showPointsEntry(int points, String tenantId);

    void showAddress(Address address);

    default EventBus getEventRegistry() {
        return EventBus.getInstance();
    }

    /** A saved (done) order opens its review. */
    default void showSavedState(String orderId, boolean saved) {
        // An unsaved order does nothing; a saved one passes its id, not a URL, as the link.
        if (saved) {
            openLink(orderId, true);
        }
    }

    default void showStore(String storeId, String name) {
        // Only the name reaches the screen, through showMessage.
        showMessage(name);
    }

    default void editNotes(String notes) {
        // The notes always open as editable here.
        showNotes(notes, true);
    }

    default void openOrderInfo(OrderDto order, MapKeyDto store) {
        showItem(order, store);
    }

    default void openAddAddress(AddressParams params) {
        openStoreInfo(params);
    }
}

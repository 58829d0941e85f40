package ui;

import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.misc.ActionItem;
import com.mirotra.customer.core.common.misc.DialogOption;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import nh.l_2;

/**
 * The order screen as the cart's presenter (CartPresenter) sees it: OrderScreenView under the names that presenter
 * uses; each name leads to the screen's member that does it.
 */
public interface OrderView extends OrderScreenView {
    void addSubscription(l_2 subscription);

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

    default void bindOrder(CompletedOrder order) {
        showOrder(order);
    }

    default void showProgress() {
        showLoadingState();
    }

    default void hideProgress() {
        hideLoadingState();
    }

    default void onContactNotVerified() {
        requestContactVerification();
    }

    default void showDateTimePicker(Date date, String title, boolean preventAsap) {
        showEditOrderTime(date, title, preventAsap);
    }

    default void showOptionsDialog(List<DialogOption> options) {
        showChooser(options);
    }

    default void showActionsDialog(List<ActionItem> actions) {
        showMessages(actions);
    }

    default void showPartySizePicker(Integer partySize) {
        showCount(partySize);
    }

    default void showTablePicker(String tableId, boolean orderHasDate) {
        showFloorPlan(tableId, orderHasDate);
    }

    default void showTipPicker(BigDecimal tip) {
        showTip(tip);
    }

    default void showItemsList(String details, boolean editable) {
        showNotes(details, editable);
    }

    /** A saved (done) order opens its review. */
    default void showSavedState(String orderId, boolean saved) {
        if (saved) {
            openLink(orderId, true);
        }
    }

    default void showStore(String storeId, String name) {
        showMessage(name);
    }

    default void editNotes(String notes) {
        showNotes(notes, true);
    }

    /** The item's note: its id goes to the notes screen as the id the edited note belongs to. */
    default void editItemNote(String orderItemId, String note, boolean editable) {
        showEditNotes(orderItemId, note, editable);
    }

    default void openOrderInfo(OrderDto order, MapKeyDto store) {
        showItem(order, store);
    }

    default void openItemEditor(OrderItemDto item, MapKeyDto store, MenuItemDetails details) {
        showModifiers(item, store, details);
    }

    default void openPromoCodeInput() {
        showPromoCodeAdd();
    }

    default void showAppliedPromoCode(List<String> codes, boolean editable) {
        showPromoCodesList(codes, editable);
    }

    default void showPaymentOptions() {
        showPaymentInstruments();
    }

    default void openAddAddress(AddressParams params) {
        openStoreInfo(params);
    }

    default void openStoreSelection(String tenantId, String orderType, Date date) {
        showTimeSlot(tenantId, orderType, date);
    }
}

/*
 * Declares every call a presenter makes to drive the order screen: showing the order and its
 * items, payment, notes, promo codes, store choice, help and loading states. The interface holds
 * no state or logic, so the effect of each call lies entirely in the implementing screen.
 * OrderView extends it and builds default methods on several of these calls.
 */
package ui;

import com.mirotra.customer.core.common.misc.ActionItem;
import com.mirotra.customer.core.common.misc.DialogOption;
import com.mirotra.customer.core.common.models.ProfileAddress;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.order.vo.OrderItemVo;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.ModifiersData;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import checkout.PaymentInfo;
import checkout.PaymentMethod;

/** The order screen as its presenter sees it. */
public interface OrderScreenView {
    void showOrder();

    void showOrderPlaced(String orderId);

    void showInfoDialog();

    void showMenu();

    void showPromoCodesList(List<String> appliedPromoCodes, boolean editable);

    void showOrderDetails(CompletedOrder order);

    void showPaymentInstruments();

    void showStoreListOnMap(ProfileAddress address);

    void showEditOrderTime(Date startDate, String dateFormat, boolean hasStores);

    void showChooser(List<DialogOption> options);

    void reloadOrder();

    void showError(Throwable error);

    void showModifiers(OrderItemDto orderItemDto, MapKeyDto mapKeyDto, ModifiersData itemDto);

    void onItemChanged(OrderItemVo item);

    /**
     * OrderView.showStore shows the store's name through this call.
     */
    void showMessage(String text);

    void updateOrder(CompletedOrder order);

    void showPromoCodeAdd();

    void handleBack();

    void resetOrder();

    void setOrderBusy(boolean isBusy);

    void showStoreClosed(MapKeyDto mapKey);

    void setEditable(boolean editable);

    void openPayment(String link, PaymentInstrument paymentMethod);

    void setOrderItem(OrderItemVo item);

    void openSupport();

    void showFeedback(Integer rating, String comments);

    void openStoreSelection(String tenantId, String orderType, Date date);

    /**
     * OrderView.showSavedState calls this with a saved order's id as the link and isInternal set
     * to true.
     */
    void openLink(String link, boolean isInternal);

    void showOrderDetailsScreen();

    /**
     * OrderView.editNotes calls this with editable always true.
     */
    void showNotes(String notes, boolean editable);

    void openHelp();

    void showTip(BigDecimal tip);

    /**
     * OrderView.openAddAddress forwards its address parameters here unchanged.
     */
    void openStoreInfo(AddressParams addressParams);

    void showActionsDialog(List<ActionItem> actionItems);

    void showLoadingState();

    void showPartySizePicker(Integer partySize);

    void showFloorPlan(String restaurantId, boolean orderHasStartDate);

    void showDialogError(Throwable e);

    void openUrl(String url, String name);

    void hideLoadingState();

    void showEditText(String label);

    /**
     * OrderView.openOrderInfo forwards the order and its store's map key here.
     */
    void showItem(OrderDto order, MapKeyDto mapKey);

    void payOrder(PaymentMethod method, BigDecimal payable, PaymentInfo paymentDetails, String reference, String stripeToken);

    /** The notes screen; an item's note passes the item's id as title, the id the edited note belongs to. */
    void showEditNotes(String title, String notes, boolean editable);

    void openHistory();
}

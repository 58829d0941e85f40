/*
 * Extends the order screens' callback contract with the calls the cart presenter implements
 * itself, and fills in the rest with default methods. Screen callbacks are forwarded under their
 * own names to the matching cart members, and store details are fetched straight from the
 * application component's store repository. Callbacks for an already placed order do nothing, and
 * loadStores fails instead of loading. An implementer therefore writes only the abstract methods
 * listed first.
 */
package com.mirotra.customer.core.order.presenters;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.views.floorplan.FloorplanView;
import com.mirotra.customer.core.order.network.dtos.ModifierDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderOptionDto;
import com.mirotra.customer.core.order.vo.OrderData;
import com.mirotra.customer.core.order.vo.OrderDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.math.BigDecimal;
import java.util.List;

import checkout.PaymentInfo;
import checkout.PaymentMethod;
import menu.MenuItemSource;
import menu.ModifierInfo;
import rx.Single;
import tables.FloorTable;

/**
 * The order screens' presenter contract (OrderView) as the cart's presenter serves it: the cart's own calls, and the
 * screens' calls under their names leading to the member that does them.
 */
public interface OrderPresenterContract extends OrderView {
    Single getCurrentLocation();

    Single getOrderEstimate();

    Single getOrderItemNote(String orderItemId);

    Single loadExtraOptions();

    void onFloorTableSelected(FloorplanView floorplan, FloorTable table);

    void onModifiersChanged(List<ModifierDto> modifiers);

    void onOrderTypeSelected(OrderDto.OrderType orderType);

    /** An item chosen (or edited) with its options: it goes into the order under orderItemId. */
    void onMenuItemChosen(MenuItemSource product, BigDecimal itemsTotal, ModifierInfo modifierInfo, String unit, String orderItemId);

    void onPromoCodeClicked();

    void onTagsChanged(List<String> tags);

    void onViewCreated();

    void placeOrder(OrderDetails details);

    void showDeliveryAddress(Address address);

    void showRemoveCardDialog(PaymentInstrument instrument, boolean closeAfter);

    // The screens' names for the members above.
    @Override
    default void onTableSelected(FloorplanView floorplan, floorplan.FloorTable table) {
        // Forwards both arguments unchanged to the cart's table handler.
        onFloorTableSelected(floorplan, table);
    }

    @Override
    default void onAddressSelected(Address newAddress) {
        // Choosing an address on the screen sets it as the order's delivery address through
        // setDeliveryAddress.
        setDeliveryAddress(newAddress);
    }

    @Override
    default Single loadStoreDetails(String storeId) {
        // Bypasses the presenter's own state: each call loads the store through the application
        // component's store repository, with no caching here.
        return Application.getComponent().storeRepository().getStore(storeId);
    }

    @Override
    default void onPaymentInstrumentRemoved(PaymentInstrument item, boolean wasActive) {
        showRemoveCardDialog(item, wasActive);
    }

    @Override
    default void selectInstrument(PaymentInstrument instrument, boolean animated) {
        // The animated flag is dropped, and onPaymentStateChanged always gets true as its second
        // argument.
        onPaymentStateChanged(instrument, true);
    }

    @Override
    default void editInstrument(PaymentInstrument instrument, boolean animated) {
        // Editing a card means offering to remove it, and the animated flag is passed on as
        // closeAfter.
        showRemoveCardDialog(instrument, animated);
    }

    // The placed order's calls: a cart has none of these.
    @Override
    default void onResume() {
    }

    @Override
    default void onResumeDetails() {
    }

    @Override
    default void onOrderItemSelected(OrderDto.OrderItemRef orderItemRef) {
    }

    @Override
    default void placeOrder(OrderData orderData) {
    }

    @Override
    default void onPaymentDetails(PaymentMethod method, BigDecimal price, PaymentInfo info, String tipType, String note) {
    }

    @Override
    default void onOptionsSelected(List<OrderOptionDto> orderOptions) {
    }

    @Override
    default Single loadStores() {
        // Fails through the Single instead of throwing, so a subscriber receives
        // NotSupportedException in its error callback.
        return Single.error(new NotSupportedException());
    }
}

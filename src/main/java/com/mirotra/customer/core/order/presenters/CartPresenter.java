/*
 * Drives the order screen for one order. It loads the order through OrderRepository, builds a
 * CompletedOrder view object, and turns each user edit into a new OrderDto that is saved and drawn
 * through OrderView. Edits follow one pattern: change the VO, copy it with new OrderDto(order),
 * then either call saveOrderRemote, whose answer onOrderSaved merges back, or call saveLocally
 * followed by updateOrderVo. The state kept between calls is order, orderId, storeId, addresses
 * and dialogOptions. Most handlers read order without a check, so loadOrderObservable must have
 * finished first. checkout walks the order's step, then menu validation, contact verification, an
 * optional save and navigation.
 */
package com.mirotra.customer.core.order.presenters;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.common.analytics.firebase.FunnelEvent;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.misc.ActionItem;
import com.mirotra.customer.core.common.misc.DialogOption;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.common.misc.Tracer;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.views.floorplan.FloorplanView;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.order.errors.OrderItemsInvalidException;
import com.mirotra.customer.core.order.fragments.AddPromoCodeFragment;
import com.mirotra.customer.core.order.model.OrderRepository;
import com.mirotra.customer.core.order.network.dtos.FreeGiftDto;
import com.mirotra.customer.core.order.network.dtos.ModifierDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.order.vo.DelayOption;
import com.mirotra.customer.core.order.vo.OrderDetails;
import com.mirotra.customer.core.order.vo.PendingOrder;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.mirotra.customer.core.store.network.dtos.AddressDtoMapper;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;
import com.mirotra.customer.core.store.network.dtos.PaymentOptionDto;
import com.mirotra.customer.core.store.network.dtos.StoreAddressDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.mirotra.customer.core.store.network.dtos.TenantDto;
import com.mirotra.customer.core.store.network.dtos.StoreListResponse;
import com.mirotra.customer.core.store.network.dtos.StoreLookupRequest;
import com.mirotra.customer.core.store.network.dtos.TenantInfoDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import analytics.Analytics;

import api.ApiResponse;

import menu.MenuItemSource;
import menu.ModifierInfo;

import rx.Observable;
import rx.Single;

import profiles.ProfileWrapper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import services.StoreService;
import stores.StoreDetailsRepository;

import tables.FloorTable;

import ui.OrderView;

public class CartPresenter implements OrderPresenterContract, EventBus.Listener {

    /**
     * Tag for every Logger call in this class.
     */
    public static final String LOG_TAG = "OrderActivityPresenter";

    /**
     * Times the store lookup in onAddressClicked, which is started and stopped under one name.
     */
    private final Tracer tracer = new Tracer();
    /**
     * Null until initOrderFromResponse runs. Handlers that read it without a check need the order
     * to be loaded first.
     */
    private CompletedOrder order;
    /**
     * The user's saved addresses. showAddressPicker lists them and setDeliveryAddress adds a newly
     * picked one.
     */
    private List<Address> addresses;
    /**
     * Backs the chooser on screen. onDialogOptionClicked maps a click index into this list, so
     * each chooser builds a fresh list before it is shown.
     */
    private List<DialogOption> dialogOptions;
    private final OrderView view;
    /**
     * Both ids change as answers arrive, so later calls use the ids the server gave.
     */
    private String orderId;
    private String storeId;
    private final boolean editable;
    /**
     * Passed to the VO factory when the order is built.
     */
    private final String sourceTag;
    /**
     * One-shot target for the next promo code entered; applyPromoCode consumes it.
     */
    private AddPromoCodeFragment.PromoCodeCallbacks promoCodeCallbacks;
    @Inject
    OrderRepository orderRepository;

    /**
     * Injection runs before registration, so orderRepository is set before any ORDER_UPDATED event
     * arrives.
     */
    public CartPresenter(OrderView view, String orderId, String storeId, boolean editable, String sourceTag) {
        this.view = view;
        this.orderId = orderId;
        this.storeId = storeId;
        this.editable = editable;
        this.sourceTag = sourceTag;
        Application.getComponent().inject(this);
        // Events arrive in onEvent, which refreshes the view only for this order's id.
        view.getEventRegistry().register(this, EventBus.ORDER_UPDATED);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        view.setLoading(isLoading);
    }

    /**
     * Once the order VO exists, the order is reloaded and finalised. Before that, the pending
     * order is loaded, and a failure is reported through onFailure and yields null.
     */
    @Override
    public Single getOrderObservable() {
        if (order != null) {
            // Each subscription reruns finishOrderCreation, which mutates order and binds the
            // view, so subscribing twice binds the view twice.
            return orderRepository.reloadOrder(orderId)
                    .map(dto -> finishOrderCreation((OrderDto) dto));
        } else {
            // Subscribers get a PendingOrder on success and null on failure, so they must check
            // for null.
            return orderRepository.loadOrder(orderId)
                    .map(response -> new PendingOrder((OrderResponse) response))
                    .onErrorReturn(error -> handleFetchError((Throwable) error));
        }
    }

    private PendingOrder handleFetchError(Throwable error) {
        onFailure(error);
        return null;
    }

    @Override
    public Single loadOrderObservable() {
        // getOrder is read first only to check whether the store supports payment. The source
        // chosen then supplies the DTO that becomes the presenter's order, together with the
        // profile and the store.
        return orderRepository.getOrder(orderId)
                .map(dto -> isPaymentAvailable((OrderDto) dto))
                .flatMap(available -> selectOrderSource((Boolean) available))
                .flatMap(dto -> loadOrderDetails((OrderDto) dto));
    }

    private static Boolean isPaymentAvailable(OrderDto orderDto) {
        // The order's store must be set here, because it is read without a check.
        return orderDto.store.isPaymentAvailable();
    }

    /**
     * When the store accepts payment, loadOrder is used. Otherwise the same getOrder call is
     * repeated.
     */
    private Single selectOrderSource(Boolean paymentAvailable) {
        if (paymentAvailable) {
            // loadOrder emits a response whose order field is the DTO passed on.
            return orderRepository.loadOrder(orderId).map(response -> response.order);
        } else {
            return orderRepository.getOrder(orderId);
        }
    }

    private Single loadOrderDetails(OrderDto orderDto) {
        // Zip combines the profile and the store, and the VO is built once both have emitted. A
        // failure of either one fails the whole chain.
        return Single.zip(loadUserProfile(),
                Application.getComponent().storeRepository().getStore(orderDto.getStoreId()),
                (profile, store) -> initOrderFromResponse(orderDto, (AddressListResponse) profile, (MapKeyDto) store));
    }

    private Single loadUserProfile() {
        return Application.getComponent().getProfileService().getUser(true);
    }

    /**
     * Replaces orderId and storeId with the values from the built VO, so later calls use them.
     */
    private CompletedOrder initOrderFromResponse(OrderDto orderDto, AddressListResponse profile, MapKeyDto store) {
        // createOrderVo runs first and fills addresses; the past-time check then runs on the new
        // VO.
        CompletedOrder res = clearPastDeliveryTime(createOrderVo(orderDto, profile, store, sourceTag));
        order = res;
        // res.store must be set, since its id is read here.
        storeId = res.store.id;
        orderId = res.id;
        return res;
    }

    /**
     * After the final reload, the store's active order is cleared and the order is logged to
     * analytics, before the view is bound.
     */
    private CompletedOrder finishOrderCreation(OrderDto orderDto) {
        // The reload is applied to the VO already held, so the object the view shows keeps its
        // identity.
        order.update(orderDto);
        StoreService.getInstance().setActiveOrder(order.store.id, null);
        Analytics.logOrder(order);
        view.onOrderReady();
        view.showOrder(order);
        return order;
    }

    /**
     * Drops a delivery time that is already in the past by the store's clock, not the device's.
     * Other order types keep their time. Stores with keepPastTime also keep it.
     */
    private CompletedOrder clearPastDeliveryTime(CompletedOrder orderVo) {
        // clear-up invalid time
        final Calendar storeNow = Application.getComponent().orderManager().getStoreCalendar();
        // With the store clock at 12:00, a delivery set for 11:30 loses its date. A delivery at
        // 12:30 keeps it, and so does a take-out order at 11:30.
        if (orderVo.orderType == OrderDto.OrderType.DELIVERY
                && orderVo.date != null
                && orderVo.date.before(storeNow.getTime()) && !orderVo.store.keepPastTime) {
            // A null date is the same state that the ASAP choice leaves.
            orderVo.date = null;
        }
        return orderVo;
    }

    private CompletedOrder createOrderVo(OrderDto orderDto, AddressListResponse profile, MapKeyDto store, String sourceTag) {
        // The VO combines the DTO, the freshly loaded profile, the store from the store repository
        // and sourceTag.
        CompletedOrder res = Application.getComponent().orderVoFactory().create(orderDto, profile, store, sourceTag);
        // addresses is never null after this, because showAddressPicker and setDeliveryAddress
        // iterate over it.
        addresses = profile.getAddresses();
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return res;
    }

    /**
     * Any failure in showFirstScreen's chain ends in a plain refresh, with no message shown.
     */
    private void onFetchError(Throwable error) {
        view.refreshContent();
    }

    /**
     * Emits null when no last location is known.
     */
    @Override
    public Single getCurrentLocation() {
        LocationProvider locationProvider = Application.getComponent().getLocationService().getLastLocation();
        if (locationProvider != null) {
            return Single.just(new Address(locationProvider));
        }
        return Single.just(null);
    }

    @Override
    public Single getInstrumentSource() {
        // The chain resolves the store, fetches its gateway's saved instruments, and builds the
        // list offered to the user.
        return resolveStore()
                .flatMap(store -> loadPaymentInstruments((MapKeyDto) store));
    }

    /**
     * Uses the loaded VO's store when there is one. Otherwise the store comes from the
     * repository's order.
     */
    private Single resolveStore() {
        if (order == null) {
            return orderRepository.getOrder(orderId)
                    .map(dto -> getStoreOf((OrderDto) dto));
        }
        return Single.just(order.store);
    }

    private static MapKeyDto getStoreOf(OrderDto orderDto) {
        return orderDto.store;
    }

    private Single loadPaymentInstruments(MapKeyDto store) {
        // The same gateway that fetches the saved instruments is later checked for restrictions in
        // buildPaymentInstruments.
        return store.getPaymentGateway()
                .fetchInstruments(store)
                .map(savedInstruments -> buildPaymentInstruments(store, (List) savedInstruments));
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onPaymentMethodClicked() {
        Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_PAYMENT_INFO);
        view.showPaymentInstruments();
    }

    @Override
    public void onModifiersChanged(List<ModifierDto> modifierDtoList) {
        // Sets the order-level modifiers. The view is redrawn from the VO at once and again when
        // onOrderSaved merges the save answer.
        order.setModifiers(modifierDtoList);
        OrderDto dto = new OrderDto(order);
        saveOrderRemote(dto);
        view.dismissPicker();
        view.showOrder(order);
    }

    @Override
    public void onTagsChanged(List<String> tags) {
        order.setTags(tags);
        OrderDto dto = new OrderDto(order);
        view.showOrder(order);
        saveOrderRemote(dto);
        view.dismissPicker();
    }

    @Override
    public void onPaymentStateChanged(PaymentInstrument instrument, boolean closeAfter) {
        OrderDto dto;
        if (order != null) {
            order.paymentInstrument = instrument;
            dto = new OrderDto(order);
            view.showOrder(order);
        } else {
            // Without a VO, the cached DTO is edited in place, so the repository must hold a
            // cached order for orderId.
            dto = orderRepository.getCachedOrder(orderId);
            dto.paymentInstrument = instrument;
        }
        saveOrderRemote(dto);
        // The picker closes only when the caller asks, so the instrument list can stay open after
        // a change.
        if (closeAfter) {
            view.dismissPicker();
        }
    }

    @Override
    public void onFloorTableSelected(FloorplanView floorplanView, FloorTable table) {
        // Needs the VO loaded. The chosen table replaces any earlier one and is saved remotely.
        order.table = table;
        OrderDto dto = new OrderDto(order);
        view.showOrder(order);
        saveOrderRemote(dto);
        view.dismissPicker();
    }

    /** The store's rooms (floor plans). */
    @Override
    public Single getTables() {
        // Served from the loaded store, with no request.
        return Single.just(order.store.items);
    }

    /** The store's taken tables by room. */
    @Override
    public Single getOrders() {
        // Fetched for the order's store id on every call.
        return orderRepository.getReservations(order.store.id);
    }

    @Override
    public void onNotesClicked() {
        view.editNotes(order.notes);
    }

    @Override
    public void onOrderItemLongClicked(OrderItemDto orderItemDto, TenantDto storeVo) {
        // A long click on a line that cannot be edited does nothing.
        if (orderItemDto.canEdit()) {
            // Resolves the store, loads the menu item, then opens the modifier editor. Any failure
            // only shows the error and leaves the screen open.
            resolveStore()
                    .flatMap(store -> loadMenuItem(storeVo, orderItemDto, (MapKeyDto) store))
                    .subscribe(storeAndItem -> editOrderItem(orderItemDto, (Pair) storeAndItem), error -> reportError((Throwable) error));
        }
    }

    /**
     * Outside the default flavor, this writes the store's price level onto the resolved store's
     * tenant before the menu item is fetched.
     */
    private static Single loadMenuItem(TenantDto storeVo, OrderItemDto itemToEdit, MapKeyDto store) {
        if (!AppUtils.isDefaultFlavor()) {
            store.tenant.priceLevel = storeVo.priceLevel;
        }
        // The item is fetched by the line's menuItemId and paired with the store, so both reach
        // showModifiers together.
        return StoreService.getInstance().getMenuItem(store.id, itemToEdit.menuItemId)
                .map(item -> pairStoreWithItem(store, (MenuItemDetails) item));
    }

    /**
     * CONTACT_NOT_VERIFIED returns without closing, so the user can verify and carry on. Every
     * other error closes the screen.
     */
    @Override
    public void onFailure(Throwable fetchError) {
        if (fetchError instanceof PosErrorContainer) {
            PosErrorContainer container = (PosErrorContainer) fetchError;
            boolean notVerified = container.hasError(ErrorCode.CONTACT_NOT_VERIFIED);
            if (notVerified) {
                view.requestContactVerification();
                return;
            }

            boolean closed = container.hasError(ErrorCode.STORE_CLOSED);
            if (closed && order != null) {
                // The closed store comes from the order VO; without it, this is shown as any other error.
                view.showStoreClosed(order.store);
                view.close();
                return;
            }
        }

        // Every other container code and every other kind of error close the screen, then show the
        // error.
        view.close();
        view.showError(fetchError);
    }

    private static Pair pairStoreWithItem(MapKeyDto store, MenuItemDetails item) {
        return Pair.create(store, item);
    }

    private void editOrderItem(OrderItemDto orderItem, Pair storeItemPair) {
        // first holds the store and second the menu item, as pairStoreWithItem built them.
        view.showModifiers(orderItem, (MapKeyDto) storeItemPair.first, (MenuItemDetails) storeItemPair.second);
    }

    private void reportError(Throwable error) {
        // Shows the error without closing the screen, unlike onFailure.
        view.showError(error);
    }

    @Override
    public void showFirstScreen() {
        // The steps run in order: selected store id, order lookup, ids taken from the order found,
        // then the item check. For example, an empty storeId with "s1" selected makes storeId "s1"
        // and searches with local false.
        Application.getComponent().getStoreManager().getSelectedStoreId()
                .doOnSuccess(id -> setStoreIdIfEmpty((String) id))
                .flatMap(id -> loadOrderForStore((String) id))
                .doOnSuccess(dto -> updateIdsFromOrder((OrderDto) dto))
                .subscribe(dto -> loadOrderStoreData((OrderDto) dto), error -> onFetchError((Throwable) error));
    }

    /**
     * An id passed to the constructor wins over the selected store.
     */
    private void setStoreIdIfEmpty(String storeId) {
        if (TextUtils.isEmpty(this.storeId)) {
            this.storeId = storeId;
        }
    }

    private Single loadOrderForStore(String selectedStoreId) {
        // With no selected store, the lookup is done with local set to true.
        final boolean local = TextUtils.isEmpty(selectedStoreId);
        // The lookup uses the storeId field, so the selected id matters only when that field was
        // empty.
        return orderRepository.findOrder(orderId, storeId, local);
    }

    /**
     * A null result clears orderId, which makes loadOrderStoreData skip the item check and only
     * refresh.
     */
    private void updateIdsFromOrder(OrderDto orderDto) {
        if (orderDto != null) {
            orderId = orderDto.id;
            final String storeIdFromOrder = orderDto.getStoreId();
            // An order without a store id keeps the previous storeId.
            if (storeIdFromOrder != null) {
                storeId = storeIdFromOrder;
            }
        } else {
            orderId = null;
        }
    }

    /**
     * An empty storeId is reported to the view and logged as StoreNotFoundException.
     */
    private void loadOrderStoreData(OrderDto orderData) {
        if (TextUtils.isEmpty(storeId)) {
            view.onLoadFailed(new StoreNotFoundException());
            Logger.error(new StoreNotFoundException());
            return;
        }
        if (orderId != null) {
            // The returned list is not used here: success and failure both just refresh the view.
            findInvalidItems(storeId, orderId).subscribe(list -> onItemsLoaded((List) list), error -> onItemsLoadError((Throwable) error));
        } else {
            // No order was found, so there are no items to check.
            view.refreshContent();
        }
    }

    private void onItemsLoaded(List list) {
        view.refreshContent();
    }

    private void onItemsLoadError(Throwable error) {
        view.refreshContent();
    }

    /**
     * Checks the store, loads its menu and emits the ids of the order's items it no longer
     * offers.
     */
    private rx.Observable findInvalidItems(String storeId, String orderId) {
        // The checks run again for each subscriber, and the emissions are buffered until the
        // subscriber requests them.
        return rx.Observable.create(emitter -> checkStoreAndFindInvalidItems(storeId, orderId, emitter), rx.Emitter.BackpressureMode.BUFFER);
    }

    private static void checkStoreAndFindInvalidItems(String storeId, String orderId, rx.Emitter emitter) {
        // checkStore runs on a computation thread and answers on the main thread. Its error ends
        // the emitter.
        StoreService.getInstance().checkStore(storeId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checked -> loadMenuAndFindInvalidItems(storeId, orderId, emitter, (Boolean) checked),
                        emitter::onError);
    }

    private static void loadMenuAndFindInvalidItems(String storeId, String orderId, rx.Emitter emitter, Boolean checked) {
        // A menu error also ends the emitter with an error.
        StoreService.getInstance().getMenu(storeId)
                .subscribe(menu -> emitInvalidItems(orderId, emitter, (List) menu),
                        emitter::onError);
    }

    /**
     * Emits one list, then completes.
     */
    private static void emitInvalidItems(String orderId, rx.Emitter emitter, List menu) {
        // The order manager compares the menu with the order named by id.
        List<String> res = Application.getComponent().orderManager().findInvalidItems(menu, orderId);
        emitter.onNext(res);
        emitter.onCompleted();
    }

    @Override
    public void onPrepareMenu() {
        // A logged-in user goes back to the order, which closes this screen. Anyone else is sent
        // to login.
        if (PosAccount.isLoggedIn()) {
            onReturnToOrder();
        } else {
            view.showLogin();
        }
    }

    @Override
    public void onReturnToOrder() {
        // Returning to the order closes this screen.
        view.close();
    }

    /**
     * Resets the option list. The table picker opens only when the order needs a table,
     * preselecting the current table if one is set.
     */
    @Override
    public void onTableClicked() {
        // The list is reset even when no picker opens.
        dialogOptions = new ArrayList<>();
        if (order.needsTable()) {
            Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_TABLE);
            view.showFloorPlan(order.table != null ? order.table.id : null, order.hasDate());
        }
    }

    @Override
    public void onPromoCodeClicked() {
        if (order == null) {
            return;
        }
        // Clears any leftover callback, so the entered code is applied to this order.
        promoCodeCallbacks = null;
        // An order that has codes opens the code list, and one without codes goes straight to
        // entering one.
        if (order.hasPromoCode()) {
            view.showPromoCodesList(order.getPromoCodes(), true);
        } else {
            view.showPromoCodeAdd();
        }
    }

    @Override
    public void showEmptyState() {
        // No empty state is drawn; the screen closes instead.
        view.close();
    }

    @Override
    public void showEstimatedTime() {

    }

    @Override
    public Boolean isPaymentEnabled() {
        // Needs the VO loaded. A restricted gateway turns payment off.
        return !order.store.getPaymentGateway().capabilities.restricted;
    }

    /**
     * The tenant id comes from the order's store, so the VO must be loaded.
     */
    @Override
    public void onLoyaltyCardClicked() {
        // Missing points are shown as 0.
        view.showPointsEntry(order.points != null ? order.points : 0, order.store.tenant.id);
    }

    @Override
    public void onProceedToHistoryClicked() {
        view.updateActions();
    }

    @Override
    public void onTipChanged(BigDecimal tipAmount) {
        // The tip is saved remotely and also applied to the VO at once, before the save answer
        // arrives.
        order.tip = tipAmount;
        OrderDto dto = new OrderDto(order);
        saveOrderRemote(dto);
        updateOrderVo(dto);
        view.showOrder(order);
    }


    @Override
    public void onOrderEmpty() {
        view.dismissPicker();
    }

    @Override
    public void changeQuantity(Integer quantity) {
        // The loading state stays on until the reload or the error handler hides it.
        view.showLoadingState();
        orderRepository.changeItemQuantity(orderId, quantity)
                .subscribe(success -> reloadOrder((ApiResponse) success),
                        error -> showErrorAndHide((Throwable) error));
    }

    @Override
    public void showContent() {


    }

    /**
     * Re-fetches the order after the quantity change and applies it to the VO before hiding
     * progress.
     */
    private void reloadOrder(ApiResponse success) {
        // The load runs on a computation thread and its result is handled on the main thread,
        // since showReloadedOrder touches the view.
        orderRepository.loadOrder(orderId)
                .map(response -> response.order)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> showReloadedOrder((OrderDto) dto), view::onLoadFailed);
    }

    private void showErrorAndHide(Throwable throwable) {
        view.hideLoadingState();
        view.showError(throwable);
    }

    private void showReloadedOrder(OrderDto orderDto) {
        // Needs the VO loaded. The fresh DTO is merged into it before the spinner hides.
        order.update(orderDto);
        view.hideLoadingState();
        view.showOrder(order);
    }

    @Override
    public void onAddressClicked() {
        // showAddressPicker appends to this list, so it is cleared first to drop the options of an
        // earlier chooser.
        dialogOptions = new ArrayList<>();
        MapKeyDto storeDto = order.store;

        TenantInfoDto tenantInfoDto = storeDto.tenant;

        // Lookup-based and geo-based tenants get zones from a store lookup. Otherwise the order
        // store's own delivery zones are used.
        if (tenantInfoDto.requiresLookup() || tenantInfoDto.isGeoBased()) {
            // The trace stops on success and on error alike, and the subscription is handed to the
            // view.
            view.addSubscription(tracer.start("onAddressClicked")
                    .flatMap(CartPresenter::getCurrentStore)
                    .flatMap(currentStore -> findStores(tenantInfoDto, (TenantDto) currentStore))
                    .doAfterTerminate(() -> stopTrace("onAddressClicked"))
                    .subscribe(response -> onStoreListLoaded((ApiResponse) response), error -> onLoadError((Throwable) error)));
        } else {
            // The order's store supplies its own zones, with no lookup and no trace.
            List<DeliveryZone> zones = order.store.getDeliveryZones();
            showAddressPicker(zones);
        }
    }

    private void onStoreListLoaded(ApiResponse response) {
        // The stores found become the delivery zones that the picker checks addresses against.
        List<DeliveryZone> zones = AddressDtoMapper.map(((StoreListResponse) response.data).items, true);
        showAddressPicker(zones);
    }

    private void stopTrace(String name) {
        tracer.stop(name);
    }

    /**
     * The value from tracer.start is ignored; only the current store is wanted.
     */
    private static Single getCurrentStore(Object started) {
        return Application.getComponent().getStoreManager().getCurrentStore();
    }

    private Single findStores(TenantInfoDto tenantInfoDto, TenantDto store) {
        // A location id is sent only when the current store's id equals the tenant id. Otherwise
        // null is sent.
        String locationId = store != null && Objects.equals(store.id, tenantInfoDto.id) ? store.getLocationId() : null;
        // With a current store id of "t1" and a tenant id of "t1", the store's location id is
        // sent. Any other store, or none, sends null.
        return Application.getComponent().storeRepository().findStore(new StoreLookupRequest(tenantInfoDto.id, order.date, locationId));
    }

    @Override
    public void onPartySizeClicked() {
        view.showPartySizePicker(order.partySize);

    }

    @Override
    public void onStoreInfoRequested(StoreDto storeDto) {
        view.showStore(storeDto.id, storeDto.name);

    }

    @Override
    public void onEditRequested(AddPromoCodeFragment.PromoCodeCallbacks callback) {
        // The callback is kept until applyPromoCode consumes it or onPromoCodeClicked clears it.
        this.promoCodeCallbacks = callback;
        view.showPromoCodeAdd();
    }

    @Override
    public void showDeliveryAddress(Address address2) {
        view.showAddress(address2);
    }

    /**
     * A callback set by onEditRequested takes the code once and is then cleared. Without
     * one, the code goes onto the order and is saved.
     */
    @Override
    public void applyPromoCode(String promoCode) {
        if (this.promoCodeCallbacks != null) {
            this.promoCodeCallbacks.applyPromoCode(promoCode);
            this.promoCodeCallbacks = null;
            // After the callback takes the code, the list is shown again with the order's current
            // codes. Nothing is saved in this branch.
            view.showPromoCodesList(order.getPromoCodes(), true);
            return;
        }
        order.setPromoCode(promoCode);
        OrderDto dto = new OrderDto(order);
        view.showOrder(order);
        saveOrderRemote(dto);
    }

    /** The codes confirmed go onto the order and are saved; the server keeps those it knows. */
    @Override
    public void onPromoCodesConfirmed(List<String> promoCodes) {
        // The confirmed list replaces the old one whole, so any code left out is dropped.
        order.promoCodes = promoCodes;
        OrderDto dto = new OrderDto(order);
        view.showOrder(order);
        saveOrderRemote(dto);
    }

    /**
     * The store reference is always reset on the DTO. A different store is saved remotely. The
     * same store is only saved locally and merged into the VO.
     */
    @Override
    public void onStoreChanged(final StoreDto storeDto) {
        OrderDto dto;
        // Needs the VO loaded and a non-null store id. With the order at "s1", picking "s2" saves
        // remotely with storeId "s2", and onOrderSaved then posts ORDER_STORE_CHANGED. Picking
        // "s1" again only saves locally.
        final boolean newStoreSelected = !storeDto.id.equals(order.store.id);
        dto = new OrderDto(order);
        dto.resetStore();
        if (newStoreSelected) {
            Logger.debug(LOG_TAG, "storeSelectionOnStoreSelected going to update store id from " + order.store.id + " to " + storeDto.id);
            dto.storeId = storeDto.id;
            saveOrderRemote(dto);
        } else {
            Logger.debug(LOG_TAG, "storeSelectionOnStoreSelected selected old store, skip sync, persist locally " + storeDto.id);
            orderRepository.saveLocally(dto);
            order.update(dto);
        }
        view.showOrder(order);
        view.dismissPicker();
    }

    @Override
    public void onOrderItemClicked(OrderItemDto orderItemDto) {
        // A null item is ignored.
        if (orderItemDto == null) {
            return;
        }
        view.showEditNotes(orderItemDto.orderItemId, orderItemDto.note, true);
    }

    /**
     * Orders without time selection are ignored. Take-out gets ASAP, preset delays and a custom
     * date. Dine-in and delivery go straight to the date picker.
     */
    @Override
    public void onTimeClicked() {
        if (!order.canSelectTime()) {
            return;
        }
        // The type and the date come from the cached DTO, not the VO, so a cached order must
        // exist.
        OrderDto dto = orderRepository.getCachedOrder(orderId);
        Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_DATE);
        OrderDto.OrderType mode = dto.orderType;
        if (mode == OrderDto.OrderType.TAKE_OUT) {
            // A fresh list whose indexes match the chooser: ASAP at 0, then the take-out delays,
            // then the other-date entry last.
            dialogOptions = new ArrayList<>();
            dialogOptions.add(new DialogOption(Application.getInstance().getString(R.string.as_soon_as_possible),
                    dialog -> onAsSoonAsPossibleSelected((DialogInterface) dialog)));
            // Only delay options whose getMode() is 1 are offered for take-out.
            for (int i = 0; i < DelayOption.values().length; i++) {
                DelayOption delay = DelayOption.values()[i];
                if (delay.getMode() == 1) {
                    // toMinutes truncates, so 90000 ms is labelled as 1 minute. minutes is passed
                    // twice: once to pick the plural form and once as the format argument.
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(delay.getDelayAmountMs());
                    String text = Application
                            .getInstance()
                            .getResources()
                            .getQuantityString(R.plurals.in_minutes,
                                    minutes, minutes);
                    // Each option keeps its own delay value.
                    dialogOptions.add(new DialogOption(text, dialog -> onDelaySelected(delay, (DialogInterface) dialog)));
                }
            }
            dialogOptions.add(new DialogOption(Application.getInstance().getString(R.string.other_date),
                    dialog -> showTakeoutTimePicker(dto, (DialogInterface) dialog)));
            view.showChooser(dialogOptions);
        } else if (mode == OrderDto.OrderType.DINE_IN) {
            // Dine-in and delivery open the time editor directly, titled for a reservation or a
            // delivery and starting from the cached date.
            view.showEditOrderTime(dto.date, view.getString(R.string.reservation_time), false);
        } else if (mode == OrderDto.OrderType.DELIVERY) {
            view.showEditOrderTime(dto.date, view.getString(R.string.delivery_time), false);
        }
    }

    /**
     * ASAP only clears the date and saves locally. Unlike onDelaySelected, no remote save follows.
     */
    private void onAsSoonAsPossibleSelected(DialogInterface dialogInterface) {
        order.date = null;
        OrderDto dto = new OrderDto(order);
        orderRepository.saveLocally(dto);
        view.showOrder(order);
    }

    /**
     * The time is the device clock plus the delay, not the store calendar used in
     * clearPastDeliveryTime. A 900000 ms delay sets the order 15 minutes from now.
     */
    private void onDelaySelected(DelayOption delay, DialogInterface dialogInterface) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + delay.getDelayAmountMs());
        order.date = calendar.getTime();
        saveOrderRemote(new OrderDto(order));
        view.showOrder(order);
    }

    @Override
    public DialogInterface.OnClickListener createDialogListener() {
        // Every chooser shares this one dispatcher, which reads whatever dialogOptions holds when
        // the click arrives.
        return this::onDialogOptionClicked;
    }

    private void showTakeoutTimePicker(OrderDto orderDto, DialogInterface dialogInterface) {
        view.showEditOrderTime(orderDto.date, view.getString(R.string.takeout_time), false);
    }

    @Override
    public void onStoreClicked(String storeId, String storeName) {
        Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_ADDRESS);
        // Without a VO, or without a store choice, the store's details are shown instead of the
        // store selection.
        if (order != null && order.hasStoreChoice()) {
            view.openStoreSelection(order.store.tenant.id, order.orderType.filterValue, order.date);
        } else {
            view.showStore(storeId, storeName);
        }
    }

    @Override
    public void onKeyboardHide() {
        view.hideKeyboard();
    }

    /**
     * A non-empty item id edits that item's note in the cached order and saves locally. An empty
     * id edits the order note.
     */
    @Override
    public void onNotesEditionDone(String notes, String orderItemID) {
        if (!TextUtils.isEmpty(orderItemID)) {
            Logger.info(LOG_TAG, "onNotesEditionDone: for item");
            // should find order item by key and set new note
            OrderDto orderDto = orderRepository.getCachedOrder(orderId);
            // In this branch the VO is not updated and the view is not redrawn. The picker closes
            // only after a successful local save.
            OrderItemDto itemDto = orderDto.findItem(orderItemID);
            // An unknown item id is only logged. The picker stays open and nothing is saved.
            if (itemDto == null) {
                String message = String.format("can't update note: order item with id %s not found", orderItemID);
                Logger.warn(LOG_TAG, message);
                return;
            }
            itemDto.note = notes;
            orderRepository.saveLocally(orderDto);
            view.dismissPicker();
        } else {
            Logger.info(LOG_TAG, "onNotesEditionDone: for order");
            // should save simply new order note to db
            order.notes = notes;
            // The order note goes onto the VO, is saved locally and drawn. The picker is not
            // dismissed in this branch.
            OrderDto orderDto = new OrderDto(order);
            orderRepository.saveLocally(orderDto);
            updateOrderVo(orderDto);
            view.showOrder(order);
        }
    }

    /**
     * Removes the card through the store's payment gateway. On success, onCardRemoved clears
     * the order's instrument.
     */
    @Override
    public void onPaymentMethodChanged(PaymentInstrument instrument, boolean closeAfter) {
        view.showLoadingState();
        // The spinner shown here is hidden by both the success handler and the failure handler.
        resolveStore().flatMap(store -> removeCard(instrument, (MapKeyDto) store))
                .subscribe(success -> onCardRemoved(closeAfter, (ApiResponse) success), error -> onCardRemoveFailed((Throwable) error));
    }

    private static Single removeCard(PaymentInstrument instrument, MapKeyDto store) {
        // The removal goes through the store's own gateway, with the store id and key.
        return store.getPaymentGateway().removeCard(instrument, store.id, store.key);
    }

    /**
     * The address is appended to addresses only when no saved address has the same id. Without a
     * loaded VO, only the cached order's addressId is changed.
     */
    @Override
    public void setDeliveryAddress(Address address) {
        OrderDto orderDto;
        if (order != null) {
            // The VO's address is replaced by the picked one even when it is already saved.
            order.address = address.toDto();
            boolean found = false;
            // Matches by id, so saved addresses need non-null ids. With a1 and a2 saved, picking
            // a3 appends it, while picking a2 does not.
            for (Address existing : addresses) {
                if (existing.getId().equals(address.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found && addresses != null) {
                addresses.add(address);
            }
            orderDto = new OrderDto(order);
            view.showOrder(order);
        } else {
            orderDto = orderRepository.getCachedOrder(orderId);
            // Only the id is set here, not the full address object.
            orderDto.addressId = address.getId();
        }
        // Both branches end in a remote save.
        saveOrderRemote(orderDto);
    }

    private void onCardRemoved(boolean closeAfter, ApiResponse success) {
        // Needs the VO loaded. The instrument list is shown again afterwards so that it reflects
        // the removal.
        order.paymentInstrument = null;
        OrderDto orderDto = new OrderDto(order);
        view.showOrder(order);
        saveOrderRemote(orderDto);
        if (closeAfter) {
            view.dismissPicker();
        }
        view.showPaymentInstruments();
        view.hideLoadingState();
    }

    private void onCardRemoveFailed(Throwable error) {
        view.showError(error);
        view.hideLoadingState();
    }

    @Override
    public void onOrderTypeSelected(OrderDto.OrderType orderType) {
        // Any change of order type clears the address, even a switch between two non-delivery
        // types.
        if (!order.orderType.equals(orderType)) {
            order.address = null;
        }
        // The type is set and saved remotely even when it did not change.
        order.orderType = orderType;

        // Re-run after the type changes, so switching to delivery also drops a delivery time that
        // has already passed.
        clearPastDeliveryTime(order);

        OrderDto dto = new OrderDto(order);

        saveOrderRemote(dto);

        view.showOrder(order);
        Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_ORDER_TYPE);
    }

    @Override
    public void onMenuItemChosen(MenuItemSource product, BigDecimal itemsTotal, ModifierInfo modifierInfo, String unit, String orderItemId) {
        // The order comes from the order manager. A missing order or a missing line leaves
        // itemToUpdate null, so the line gets no note.
        OrderDto orderDto = Application.getComponent().orderManager().getOrder(orderId);
        OrderItemDto itemToUpdate = null;

        if (orderDto != null) {
            itemToUpdate = orderDto.findItem(orderItemId);
        }

        // Builds the line item from the modifier JSON, then overwrites identity, quantity, pricing
        // and display fields from the product.
        final OrderItemDto item = JsonUtils.getGson().fromJson(modifierInfo.json, OrderItemDto.class);
        item.orderItemId = orderItemId;
        // The ids come from the method's arguments and the product, whatever the JSON held.
        item.menuItemId = product.id;
        // Keeps the note from the existing line with this id, so editing an item does not lose its
        // note.
        item.note = itemToUpdate != null ? itemToUpdate.note : null;
        // A product quantity of 0 is stored as 1.
        if (product.quantity == 0) {
            item.quantity = 1;
        } else {
            item.quantity = product.quantity;
        }
        // set item price
        BigDecimal itemAmount = product.weighted ? product.price.multiply(itemsTotal) : product.price;
        // For weighted products the price is unit price times weight: 4.00 × 0.5 = 2.00. Otherwise
        // it is the product price as is.
        item.price = itemAmount;
        // Amount is item price plus modifier amount, e.g. 2.00 + 0.50 = 2.50. With a null price it
        // becomes zero, and the modifier amount is dropped.
        item.amount = itemAmount != null ? itemAmount.add(modifierInfo.amount) : BigDecimal.ZERO;
        item.unavailable = !product.isAvailable();
        item.total = item.amount;
        item.name = product.name;
        // The weight and the unit suffix on the name are set only for weighted products.
        if (product.weighted) {
            // add unit of measure to the name
            item.weight = itemsTotal;
            // For example, "Cheese" with the unit "kg" becomes "Cheese kg".
            item.name += " " + unit;
        }
        // An empty comment keeps whatever the modifier JSON gave.
        if (!TextUtils.isEmpty(modifierInfo.comment)) {
            item.comment = modifierInfo.comment;
        }
        item.image = product.image;

        // The line is saved through the order manager only. This method neither saves remotely nor
        // updates the VO.
        Application.getComponent().orderManager().saveOrderItem(item, orderId);

        view.dismissPicker();
    }

    @Override
    public void onGiftsClicked() {
        // The DTO is a snapshot taken before the store resolves, so edits made in between do not
        // reach it.
        OrderDto orderDto = new OrderDto(order);
        resolveStore().subscribe(store -> openFreeItems(orderDto, (MapKeyDto) store));
    }

    private void openFreeItems(OrderDto orderDto, MapKeyDto store) {
        view.openOrderInfo(orderDto, store);
    }

    /** The gifts the order's promos offer (at the order's store). */
    @Override
    public Single loadFreeItems(String orderId) {
        // Needs the VO loaded. The store is kept under the order id before the free items are
        // requested.
        StoreDetailsRepository.getInstance().save(orderId, order.store);
        return orderRepository.loadFreeItems(orderId);
    }

    /** The gifts chosen go onto the order and are saved; none (cancelled) leaves it as it was. */
    @Override
    public void onFreeItemsChosen(List<FreeGiftDto> items) {
        if (items != null) {
            // The chosen list replaces the order's gifts whole.
            order.freeGifts = items;
            OrderDto dto = new OrderDto(order);
            view.showOrder(order);
            saveOrderRemote(dto);
        }
        // The picker closes whether or not gifts were chosen.
        view.dismissPicker();
    }

    @Override
    public void onTipClicked() {
        view.showTip(order.tip);
    }

    /**
     * which indexes the list most recently assigned to dialogOptions. Reassigning that list while
     * a dialog is open would map clicks to the wrong option.
     */
    private void onDialogOptionClicked(final DialogInterface dialog, int which) {
        DialogOption item = null;
        if (dialogOptions != null) {
            // which must be a valid index into the current list.
            item = dialogOptions.get(which);
            rx.functions.Action1 listener = item.getAction();
            if (listener != null) {
                listener.call(dialog);
            }
        }
        // The dialog is dismissed when there is no option list or the option allows it. Disabled
        // address rows keep it open.
        if (item == null || item.dismissOnClick) {
            dialog.dismiss();
        }
    }

    private void onAddressPicked(boolean deliverable, Address address, DialogInterface dialog) {
        // Only a deliverable address reaches setDeliveryAddress and its remote save.
        if (deliverable) {
            setDeliveryAddress(address);
        } else {
            // The address is not applied and nothing is saved.
            MessageHelper.showToast(R.string.address_not_in_delivery_zone_title);
        }
    }

    /**
     * Instruments with a disabled processor or no token have no saved card to remove, so no dialog
     * is shown.
     */
    @Override
    public void showRemoveCardDialog(final PaymentInstrument instrument, final boolean closeAfter) {
        if (instrument.processorType == ProcessorType.DISABLED_PROCESSOR || instrument.token == null) {
            return;
        }
        List<ActionItem> actions = new ArrayList<>();
        // The single action, once confirmed, runs the same removal as onPaymentMethodChanged.
        actions.add(new ActionItem(
                view.getString(R.string.remove_card),
                dialog -> onPaymentRemoveConfirmed(instrument, closeAfter, (DialogInterface) dialog)));
        view.showActionsDialog(actions);
    }

    private void onPaymentRemoveConfirmed(PaymentInstrument instrument, boolean closeAfter, DialogInterface dialog) {
        onPaymentMethodChanged(instrument, closeAfter);
    }

    @Override
    public void onDateSelected(Date date) {
        // The picked date is stored as given; clearPastDeliveryTime is not applied here.
        order.date = date;

        OrderDto dto = new OrderDto(order);

        saveOrderRemote(dto);

        view.showOrder(order);
    }

    @Override
    public void onGuestCountChanged(Integer newValue) {
        // The party size is saved locally only, then applied to the VO and drawn.
        order.partySize = newValue;
        OrderDto dto = new OrderDto(order);
        orderRepository.saveLocally(dto);
        updateOrderVo(dto);
        view.showOrder(order);
    }

    /**
     * True when the store can be chosen or the order is not a delivery.
     */
    @Override
    public boolean isActive() {
        // For example, a delivery order without a store choice gives false, and a take-out order
        // gives true.
        return order.hasStoreChoice() || order.orderType != OrderDto.OrderType.DELIVERY;
    }

    /**
     * Needs addresses and dialogOptions to be non-null. createOrderVo sets addresses, and
     * onAddressClicked resets dialogOptions just before this runs.
     */
    private void showAddressPicker(List<DeliveryZone> zones) {
        DialogOption dialogOption;
        for (Address address2 : addresses) {
            boolean enabled;
            // An address with no matching zone is still listed, but disabled. Choosing it only
            // shows the not-in-delivery-zone toast.
            DeliveryZone zone = DeliveryZone.findZone(address2.getLocation(), zones);
            enabled = zone != null;
            // Each option keeps its own address and enabled flag.
            dialogOption = new DialogOption(DisplayFormatter.addressTitle(address2),
                    dialog -> onAddressPicked(enabled, address2, (DialogInterface) dialog), DialogOption.Type.ADDRESS);
            dialogOption.setIcon(R.drawable.ic_location);
            dialogOption.dismissOnClick = enabled;
            dialogOption.enabled = enabled;
            dialogOptions.add(dialogOption);
        }
        // The add-address entry is always appended last, after every saved address.
        dialogOptions.add(new DialogOption(Application.getInstance().getString(
                R.string.add_address),
                dialog -> openAddAddress(zones, (DialogInterface) dialog),
                DialogOption.Type.ADD_ADDRESS));
        // Logged each time the picker opens; onStoreClicked logs the same step.
        Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_ADDRESS);
        view.showChooser(dialogOptions);
    }

    private void openAddAddress(List<DeliveryZone> zones, DialogInterface dialog) {
        AddressParams params = new AddressParams();
        StoreAddressDto currentAddress = order.store.storeAddress;
        // The form is prefilled with the store's full address, or null when the store has none,
        // and gets the same zones as the picker.
        String address = currentAddress != null ? currentAddress.fullAddress : null;

        params.address = address;
        params.zones = zones;

        view.openAddAddress(params);
    }

    private void onLoadError(final Throwable t) {
        // Logs and shows the error; unlike onFailure, the screen stays open.
        Logger.error(t);
        view.showError(t);
    }

    /**
     * Picks what checkout does next from the order's current step. Every listed step
     * except PAY and SUBMIT only opens a prompt or the store-closed screen and returns null, so
     * checkout does not start.
     */
    private CompletedOrder.Step dispatchStep(CompletedOrder order) {
        CompletedOrder.Step step = order.getStep();
        switch (step) {
            case STORE: {
                // STORE opens the store selection or the store details through onStoreClicked.
                StoreDto store = order.store;
                onStoreClicked(store.id, store.name);
                break;
            }

            case TIME:
                onTimeClicked();
                break;

            case ADDRESS:
                onAddressClicked();
                break;

            case STORE_CLOSED:
                // The only step here that closes the screen.
                view.showStoreClosed(order.store);
                view.close();
                break;

            case TABLE:
                onTableClicked();
                break;

            case PARTY_SIZE:
                onPartySizeClicked();
                break;

            case NOTES:
                onNotesClicked();
                break;

            case PAYMENT_METHOD:
                onPaymentMethodClicked();
                break;

            case GIFTS:
                onGiftsClicked();
                break;

            // Only these two steps return a non-null step, and only they reach validation, contact
            // verification and submitOrderForStep.
            case PAY:
            case SUBMIT:
                return step;

            // Any step not listed also gives null, so checkout stops.
            default:
                break;
        }
        return null;
    }

    @Override
    public void checkout() {
        // Without a loaded order or its id, checkout does nothing.
        if (order == null || order.id == null) {
            return;
        }

        // A null step means a prompt was shown instead. The user must finish it and trigger this
        // method again.
        CompletedOrder.Step step = dispatchStep(order);
        if (step == null) {
            return;
        }

        // Order matters. Menu validation runs first, then contact verification, then the optional
        // save. A failure at any stage skips the later ones and ends in handleOrderError.
        validateBeforeCheckout(order)
                .flatMap(o -> checkContactVerification((CompletedOrder) o))
                .flatMap(o -> submitOrderForStep(step, (CompletedOrder) o))
                .subscribe(dto -> navigateAfterStep(step, (OrderDto) dto), error -> handleOrderError((Throwable) error));
    }

    private static Single validateBeforeCheckout(CompletedOrder order) {
        // Fetches the menu of the order's store and passes it to validateOrderItems.
        return StoreService.getInstance().getMenu(order.store.id)
                .flatMap(list -> validateOrderItems(order, (List) list));
    }

    private static Single checkContactVerification(CompletedOrder order) {
        // Reads the profile out of the wrapper that getProfile returns.
        return Application.getComponent().getProfileService().getProfile()
                .map(wrapper -> extractProfile((ProfileWrapper) wrapper))
                .flatMap(profile -> requireVerifiedContact(order, (AddressListResponse) profile));
    }

    private static AddressListResponse extractProfile(ProfileWrapper wrapper) {
        return wrapper.profile;
    }

    /**
     * Raises CONTACT_NOT_VERIFIED when the profile has no contact or the contact is unverified.
     */
    private static Single requireVerifiedContact(CompletedOrder order, AddressListResponse userData) {
        if (userData.getContact() == null || !userData.getContact().verified) {
            // The exception thrown inside flatMap becomes the chain's error and reaches
            // handleOrderError, which asks for verification.
            throw new PosException(ErrorCode.CONTACT_NOT_VERIFIED);
        }
        return Single.just(order);
    }

    /**
     * Fails with the ids of the items the store menu no longer accepts. An empty list lets the
     * order through.
     */
    private static Single validateOrderItems(CompletedOrder order, List storeMenu) {
        // For example, two lines missing from the menu give their two ids and fail the chain. When
        // none are missing the list is empty.
        final List<String> invalidItemsIds = Application.getComponent().orderManager().findInvalidItems(storeMenu, order.id);
        if (!invalidItemsIds.isEmpty()) {
            return Single.error(new OrderItemsInvalidException(invalidItemsIds));
        }
        return Single.just(order);
    }

    private Single submitOrderForStep(CompletedOrder.Step step, CompletedOrder order) {
        // Built from this.order, which is the same VO passed down the chain.
        final OrderDto dto = new OrderDto(this.order);
        // Only the PAY step saves the order before moving on. Other steps pass the unsaved DTO
        // through unchanged.
        if (step == CompletedOrder.Step.PAY) {
            // Saved with false, whereas saveOrderRemote passes true.
            return orderRepository.saveOrder(dto, false);
        } else {
            // Other steps emit the DTO at once, so navigation follows straight away.
            return Single.just(dto);
        }
    }

    private void navigateAfterStep(CompletedOrder.Step step, OrderDto dto) {
        // PAY opens payment with the order's instrument. SUBMIT only reports the submission to the
        // view.
        if (step == CompletedOrder.Step.PAY) {
            view.openPayment(order.id, order.paymentInstrument);
        } else {
            view.onOrderSubmitted();
        }
    }

    /**
     * Invalid menu items are removed from the stored order before the screen closes.
     */
    private void handleOrderError(final Throwable error) {
        if (error instanceof OrderItemsInvalidException) {
            orderRepository.removeInvalidItems(orderId);
            view.close();
        } else if (error instanceof PosErrorContainer) {
            final PosErrorContainer bodyError = (PosErrorContainer) error;
            if (bodyError.hasError(ErrorCode.CONTACT_NOT_VERIFIED)) {
                view.requestContactVerification();
            } else if (bodyError.hasError(ErrorCode.STORE_CLOSED)) {
                // The VO must be loaded, which checkout already requires.
                view.showStoreClosed(order.store);
                view.close();
            } else if (bodyError.hasError(ErrorCode.INVALID_ORDER_STATUS)) {
                // An invalid status closes the screen without an error message.
                view.close();
            } else {
                view.showError(error);
                view.close();
            }
        } else if (error instanceof PosException) {
            final PosException se = (PosException) error;
            // This local check comes from requireVerifiedContact and asks for verification. The
            // server's CONTACT_NOT_VERIFIED in the branch above calls onContactNotVerified
            // instead.
            if (se.getErrorCode() != null && se.getErrorCode() == ErrorCode.CONTACT_NOT_VERIFIED) {
                view.requestContactVerification();
            } else {
                view.showError(error);
                view.close();
            }
        } else {
            view.showError(error);
            view.close();
        }
    }

    @Override
    public void refreshOrder() {
        orderRepository.refresh(orderId);
    }

    @Override
    public String getStoreName() {
        return storeId;
    }

    @Override
    public Single loadExtraOptions() {
        // The extra options come from the store, which is loaded through the order when no VO
        // exists.
        return resolveStore().map(store -> getExtraOptions((MapKeyDto) store));
    }

    private static List getExtraOptions(MapKeyDto store) {
        return store.extraOptions;
    }

    @Override
    public Single getOrderItemNote(String selectedItemId) {
        return orderRepository.getItemNote(orderId, selectedItemId);
    }

    @Override
    public void onRetryClicked() {
        view.refreshContent();
    }

    @Override
    public void onViewCreated() {
        // Needs a cached order. Its details text is shown in the notes area.
        OrderDto orderDto = orderRepository.getCachedOrder(orderId);

        view.showNotes(orderDto.details, true);
    }

    @Override
    public boolean isEditable() {
        return this.editable;
    }

    @Override
    public void openReview(boolean isSaved) {
        view.showSavedState(orderId, isSaved);
    }

    @Override
    public void placeOrder(OrderDetails details) {

    }

    /**
     * The estimate window is added to the chosen date. 12:00 with a 1800000 ms window gives 12:30.
     * With no date, both dates are null.
     */
    @Override
    public Single getOrderEstimate() {
        // Emits null when no order is loaded.
        if (order == null) {
            return Single.just(null);
        }
        Date requestedDate = null;
        if (order.date != null) {
            requestedDate = new Date(order.date.getTime() + order.store.getEstimateWindowMs());
        }
        // from is the chosen date and to is that date plus the window. addressId is always null
        // here.
        return orderRepository.getEstimate(order.store.id, null, order.date, requestedDate);
    }

    @Override
    public Date getReservationDate() {
        return order != null ? order.date : null;
    }

    /**
     * The store id is read from the cache before the save, so onOrderSaved can compare the old
     * store with the one the server returns.
     */
    private void saveOrderRemote(OrderDto dto) {
        final OrderDto originalDto = orderRepository.getCachedOrder(dto.id);
        final String storeId = originalDto != null ? originalDto.getStoreId() : null;
        // A failed save is only logged, and the subscription is handed to the view.
        view.addSubscription(orderRepository.saveOrder(dto, true)
                .subscribe(
                        newOrder -> onOrderSaved(storeId, (OrderDto) newOrder),
                        t -> Logger.error((Throwable) t)
                ));
    }

    private void updateOrderVo(OrderDto dto) {
        if (order == null) {
            Logger.warn(LOG_TAG, "onOrderEditionDone: order vo is null");
        } else {
            order.update(dto);
        }
    }

    /**
     * If the cached order was missing, oldStoreId is null, the comparison fails, and
     * ORDER_STORE_CHANGED is posted with a null old id.
     */
    private void onOrderSaved(final String oldStoreId, final OrderDto newOrder) {
        if (order == null) {
            // saved from the cached order: no order is shown yet
            return;
        }
        // The server's answer is merged into the VO and drawn.
        order.update(newOrder);
        view.showOrder(order);
        // With "s1" cached and the answer at "s2", storeId becomes "s2", and the event is posted
        // with the new order and "s1".
        if (!order.store.id.equals(oldStoreId)) {
            // Keeps the presenter's storeId in step with the store the server assigned.
            this.storeId = newOrder.store.id;
            EventBus.getInstance().post(EventBus.ORDER_STORE_CHANGED, newOrder, oldStoreId);
        }
    }

    /**
     * The resulting list follows the order of orderData.paymentOptions. Disabled options are
     * skipped.
     */
    private List<PaymentInstrument> buildPaymentInstruments(MapKeyDto orderData, List processorPaymentOptions) {
        final List<PaymentInstrument> paymentMethods = new ArrayList<>();
        OrderDto.PaymentType paymentType;
        // For example, enabled CASH and MOBILE, a merchant id, an unrestricted gateway and two
        // saved cards give CASH, MOBILE, card 1, card 2. A restricted gateway gives CASH alone.
        for (PaymentOptionDto option : orderData.paymentOptions) {
            if (!option.enabled) {
                continue;
            }
            paymentType = option.type;
            if (paymentType == OrderDto.PaymentType.MOBILE) {
                // The mobile option is offered only when the gateway is not restricted and a
                // merchant id is set. Saved instruments are inserted right after it, so without
                // mobile pay they are not offered at all.
                if (!orderData.getPaymentGateway().capabilities.restricted && !TextUtils.isEmpty(orderData.merchantId)) {
                    paymentMethods.add(PaymentInstrument.create(option.type, orderData.currency));
                    // populate cards only if mobile-pay is supported by provider
                    if (processorPaymentOptions != null) {
                        paymentMethods.addAll(processorPaymentOptions);
                    }
                }
            } else {
                // Every other enabled type is offered whatever the gateway allows.
                paymentMethods.add(PaymentInstrument.create(paymentType, orderData.currency));
            }
        }
        return paymentMethods;
    }

    @Override
    public void onEvent(int event, Object... args) {
        if (event == EventBus.ORDER_UPDATED) {
            // args[0] must be an OrderDto with a non-null id. Updates of other orders are ignored.
            OrderDto dto = (OrderDto) args[0];
            if (dto.id.equals(orderId)) view.refreshContent();
        }
    }

    /** Pay on the order-placed screen: the order's payment, where its store takes payments. */
    @Override
    public void onPayClicked() {
        // Unlike the PAY step of checkout, no instrument is passed.
        if (isPaymentEnabled()) view.openPayment(order.id, null);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        view.setButtonEnabled(enabled);
    }
}

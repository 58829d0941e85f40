/*
 * Hosts the order screens in one fragment: a toolbar, a child fragment container, and loading,
 * error and checkout states switched by a ViewStateSwitcher. onCreate reads the arguments that
 * newInstance packed, may take a store's cached id from preferences, and injects the presenter
 * through an order component. onViewCreated then builds the views and, when no child fragment
 * exists yet, asks the presenter for the first screen. From there the presenter drives the screen
 * through the view methods, which push, pop or replace tagged child fragments, open bottom sheets
 * and activities, or forward to the OrderDetailsFragment held under the "OrderFragment" tag.
 * Results from other screens come back through onActivityResult, and onDestroy releases the
 * collected subscriptions and the presenter's registrations.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.base.fragments.BaseMvpFragment;
import com.mirotra.customer.core.browse.fragments.StoreListOnMapFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.misc.ActionItem;
import com.mirotra.customer.core.common.misc.DialogOption;
import com.mirotra.customer.core.common.models.CachedStore;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.common.models.ProfileAddress;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.push.PushNotificationHub;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.order.dialogs.ChooserBottomSheetDialog;
import com.mirotra.customer.core.order.dialogs.EnterEmailDialog;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;
import com.mirotra.customer.core.order.injection.components.OrderComponentImpl;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.presenters.OrderPresenter;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.order.vo.OrderItemVo;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentBottomSheet;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.fragments.MenuFragment;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.fragments.ModifiersFragment;
import com.mirotra.customer.core.store.misc.AddressParams;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.ModifiersData;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import app.profile.ProfileService;
import rx.Subscription;

import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;
import ordermodule.OrderModule;
import ui.OrderView;
import checkout.PaymentInfo;
import checkout.PaymentMethod;
import prefs.PrefsHelper;

public class OrderHolderFragment extends BaseMvpFragment implements OrderView, OrderActivityPresenterProvider, ModifiersFragment.ModifiersCallbacks {

    /**
     * Returned by getScreenName as this screen's name.
     */
    private static final String TAG = "OrderHolderFragment";
    /**
     * Filled by injectFragment at the end of onCreate, so it is null before that call;
     * getPresenter hands this same object to child screens.
     */
    @Inject
    com.mirotra.customer.core.order.presenters.OrderView presenter;
    /**
     * Set in onViewCreated; addToolbarView, clearToolbarView and both title setters dereference
     * it, so they need the view to exist.
     */
    private Toolbar toolbar;

    /**
     * Shows one of the loading, content (fragmentHolder), error and checkout views at a time, with
     * fade animations; built in onViewCreated.
     */
    private ViewStateSwitcher stateViewer;
    /**
     * Receives the message that showError takes from ErrorHandler.
     */
    private TextView errorLabel;

    /**
     * Read from the "orderViewType" argument, defaulting to 1 when the key is missing; only the
     * test "== 0" is used, both for OrderModule and for the intent built in showOrderPlaced.
     */
    private int orderViewType;
    /**
     * Comes from the "vd_id" argument or, failing that, from a store's cached settings in
     * onCreate; it is passed to OrderModule, to showMessage and to the order intent.
     */
    private String vdId;

    /**
     * Most forwarding methods below go through this lookup and do nothing when it returns null,
     * which happens when no fragment has the tag or the tagged fragment is of another class. The
     * tag is the one showOrder gives to OrderDetailsFragment, not to the OrderFragment class that
     * openStoreSelection pushes.
     */
    private OrderDetailsFragment getOrderFragment() {
        Fragment f = findFragmentByTag("OrderFragment");
        if (f instanceof OrderDetailsFragment)
            return (OrderDetailsFragment) f;

        return null;
    }

    /**
     * Packs everything onCreate and showOrder read back later. No "order_number" is put here, so
     * for arguments built by this method showOrder always falls back to the default title.
     */
    public static OrderHolderFragment newInstance(String orderId, String storeId, int type, boolean isRepeatOrder, String qrId) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_fragments_holder);
        args.putString("order_id", orderId);
        args.putString("store_id", storeId);
        args.putInt("orderViewType", type);
        args.putBoolean("repeat_order", isRepeatOrder);
        args.putString("vd_id", qrId);
        OrderHolderFragment fragment = new OrderHolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes whatever the toolbar area held first, so it carries at most one added view, pinned
     * top-right with wrap-content size; clearToolbarView undoes this.
     */
    public void addToolbarView(ImageView view) {
        ViewGroup group = toolbar.findViewById(R.id.toolbarArea);
        group.removeAllViews();
        group.setLayoutParams(new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        group.addView(view);
    }

    @Override
    public void showOrder() {
        // Does nothing until the view exists, because the toolbar and stateViewer are created in
        // onViewCreated.
        if (!isViewReady()) return;

        Bundle args = getArguments();
        if (args == null) return;

        // view type 0 opens the order as the start screen
        boolean isStartScreen = args.getInt("orderViewType") == 0;

        String defaultTitle = getString(R.string.orderDetailsTitle);

        // -1 marks a missing order number; only a real number together with the start screen gives
        // the numbered title.
        long orderNumber = args.getLong("order_number", -1L);
        String orderStoreId = args.getString("store_id", "");

        // For example, with orderViewType 0 and order_number 42 the title is
        // order_details_with_number formatted with 42; with type 1, or with no number stored, it
        // is orderDetailsTitle.
        String orderTitle = isStartScreen && orderNumber != -1L
                ? getString(R.string.order_details_with_number, orderNumber)
                : defaultTitle;

        setToolbarTitle(orderTitle);

        // There are three cases. An empty container gets a new details fragment. Another screen on
        // top either gets a new details fragment or returns to the tagged one, so there is never a
        // second "OrderFragment". If details is already current, it refreshes in place.
        // An order just placed again opens on its order-placed screen.
        if (getCurrentFragment() == null && args.getBoolean("repeat_order", false)) {
            // The repeat-order case is only taken when the container is empty; it shows
            // CheckoutFragment through replaceScreen and skips the other branches.
            showOrderDetailsScreen();
            stateViewer.showContent();
            return;
        }
        Fragment f = getCurrentFragment();
        if (f == null) {
            addFragment(OrderDetailsFragment.newInstance(isStartScreen), "OrderFragment", false);
        } else if (!(f instanceof OrderDetailsFragment)) {
            if (getOrderFragment() == null) {
                replaceFragment(OrderDetailsFragment.newInstanceForStore(orderStoreId, isStartScreen), "OrderFragment");
            } else {
                // With flag 0 the entry named "OrderFragment" stays and only the entries above it
                // are popped, which brings the existing details screen back instead of building a
                // second one.
                getChildFragmentManager().popBackStack("OrderFragment", 0);
            }
        } else {
            ((OrderDetailsFragment) f).loadOrder();
        }
        // Every branch ends with the content view shown, replacing any loading or error state.
        stateViewer.showContent();
    }

    /** The order placed again opens in its own screen, on its order-placed screen. */
    @Override
    public void showOrderPlaced(String orderId) {
        // The store id comes from the arguments, and the view type is passed as the same "== 0"
        // test OrderModule receives.
        startActivity(GalleryHelper.getOrderIntent(requireActivity(), orderId, getArguments().getString("store_id"),
                -1, orderViewType == 0, true, vdId));
    }

    @Override
    public void showInfoDialog() {
        // The dialog is shown on the child fragment manager and is then also passed to the base
        // class's showDialogFragment.
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(false, true);
        fragment.show(getChildFragmentManager(), null);
        showDialogFragment(fragment);
    }

    public void clearToolbarView() {
        ((ViewGroup) toolbar.findViewById(R.id.toolbarArea)).removeAllViews();
    }

    @Override
    public void showMenu() {
        // getHost() is null when the fragment is not attached, and a child transaction cannot run
        // then.
        if (getHost() == null) return;

        // The menu replaces the container's content without a back stack entry, under the tag
        // taken from MenuModel.MENU.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentHolder, MenuFragment.newInstance(), MenuModel.MENU.tag).commit();
        stateViewer.showContent();
    }

    @Override
    public void showPromoCodesList(List<String> appliedPromoCodes, boolean editable) {
        // An existing promo code list is brought back by popping down to it, so the tag never
        // appears twice in the stack.
        if (findFragmentByTag("PromoCodesListFragment") != null) {
            getChildFragmentManager().popBackStack("PromoCodesListFragment", 0);
        } else {
            pushFragment(PromoCodesListFragment.newInstance(appliedPromoCodes, editable), "PromoCodesListFragment");
        }
    }

    @Override
    public void showOrderDetails(CompletedOrder order) {
        // The same PrefsHelper.clear() call that onCreate makes for stale cached store settings.
        PrefsHelper.clear();
        BaseFragment fragment = getOrderFragment();
        // The details screen closes first; if the screen then current is a CheckoutFragment, it is
        // given the completed order to show.
        if (fragment != null) fragment.closeScreen();
        Fragment current = getCurrentFragment();
        if (current instanceof CheckoutFragment) {
            ((CheckoutFragment) current).refreshOrder(order);
        }
    }

    @Override
    public void showPaymentInstruments() {
        // Shown on the manager that holds this fragment, not on the child manager, as are the
        // other bottom sheets below.
        PaymentInstrumentBottomSheet.newInstance().show(requireFragmentManager(), "PaymentInstrumentBottomSheet");
    }

    @Override
    public void showStoreListOnMap(ProfileAddress address) {
        // Open messages are dismissed before the map shows; an existing map screen is popped to
        // rather than pushed again.
        MessageHelper.dismissMessages();
        if (findFragmentByTag("StoreListOnMapFragment") != null) {
            popToFragment("StoreListOnMapFragment");
        } else {
            pushFragment(StoreListOnMapFragment.newInstance(), "StoreListOnMapFragment");
        }
    }

    @Override
    public void showEditOrderTime(Date startDate, String dateFormat, boolean hasStores) {
        EditOrderTimeBottomSheet.newInstance(startDate, dateFormat, hasStores)
                .show(requireFragmentManager(), "EditOrderTimeBottomSheet");
    }

    @Override
    public void showChooser(List<DialogOption> options) {
        ChooserBottomSheetDialog.newInstance(options)
                .show(requireFragmentManager(), "ChooserBottomSheetDialog");
    }

    @Override
    public void reloadOrder() {
        OrderDetailsFragment fragment = getOrderFragment();
        if (fragment != null) fragment.loadOrder();
    }

    @Override
    public void showError(Throwable error) {
        stateViewer.showError();
        // The error view is shown first and its label then gets the text that ErrorHandler derives
        // from the throwable.
        errorLabel.setText(ErrorHandler.getError(error, this).getMessage());
    }

    @Override
    public void showModifiers(OrderItemDto orderItemDto, MapKeyDto mapKeyDto, ModifiersData itemDto) {
        // The config flag picks the editor. When the menu item screen is off, a ModifiersFragment
        // opens as an overlay with the modifier depth and item weight; otherwise a
        // MenuItemFragment is added with no container.
        if (!ConfigHelper.isMenuItemScreenEnabled()) {
            // Both branches pass the modifiers data on as Gson JSON rather than as an object.
            String json = JsonUtils.getGson().toJson(itemDto);
            showOverlay(ModifiersFragment.newInstance(json, mapKeyDto.config.modifiersDepth, orderItemDto.weight, orderItemDto),
                    "ModifiersFragment");
        } else {
            String json = JsonUtils.getGson().toJson(itemDto);

            MenuItemFragment menuItemFragment =
                    MenuItemFragment.newInstance(json, mapKeyDto, orderItemDto, null);

            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of the fragment being lost on a later restore.
            getChildFragmentManager().beginTransaction().add(menuItemFragment, "MenuItemFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public void onItemChanged(OrderItemVo item) {
        OrderDetailsFragment fragment = getOrderFragment();
        if (fragment != null) fragment.onItemChanged(item);
    }

    @Override
    public void showMessage(String text) {
        // An empty or null text shows no message.
        if (!CollectionUtils.isEmpty(text)) {
            GalleryHelper.showMessage(requireActivity(), null, text, true, vdId);
        }
    }

    @Override
    public void updateOrder(CompletedOrder order) {
        OrderDetailsFragment fragment = getOrderFragment();
        if (fragment != null) fragment.onOrderUpdated(order);
    }

    @Override
    public void showPromoCodeAdd() {
        // The toolbar view is cleared before the title changes, so no view from an earlier screen
        // stays beside the promo title.
        clearToolbarView();
        setToolbarTitleRes(R.string.promo_code_add_title);
        pushScreen(AddPromoCodeFragment.newInstance());
    }

    @Override
    public void handleBack() {
        // handling particular type of screen aggregation
        Fragment f = getCurrentFragment();
        // Leaving table selection first clears the floor plan's selection, if a FloorPlanFragment
        // is held under its tag.
        if (f instanceof TableSelectionFragment) {
            Fragment floorPlan = findFragmentByTag("FloorPlanFragment");
            if (floorPlan instanceof FloorPlanFragment) ((FloorPlanFragment) floorPlan).clearSelection();
        }

        Fragment menuItem = findFragmentByTag("MenuItemFragment");
        // While a MenuItemFragment is visible the activity's back is not used; only when the
        // current screen is the menu is it swapped for a fresh MenuFragment, and in other cases
        // nothing happens.
        if (menuItem != null && menuItem.isVisible()) {
            if (f instanceof MenuFragment) {
                replaceMenuFragment(MenuFragment.newInstance(), MenuModel.MENU.tag);
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void resetOrder() {
        OrderDetailsFragment fragment = getOrderFragment();
        if (fragment != null) fragment.setupProceedButton();
    }

    @Override
    public void setOrderBusy(boolean isBusy) {
        OrderDetailsFragment fragment = getOrderFragment();
        if (fragment != null) fragment.setOrderBusy(isBusy);
    }

    @Override
    public void showStoreClosed(MapKeyDto mapKey) {
        // The store type's name resource fills the title, for example its name in place of the
        // type in store_with_type_closed_title.
        String title = getString(R.string.store_with_type_closed_title, getString(mapKey.storeType.getNameRes()));
        String message = getString(R.string.store_with_type_closed_details);
        showDialog(ActionSheetHelper.createMessageAlert(this, title, message));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The retry result is checked first; the branches below need both an injected presenter
        // and RESULT_OK.
        if (requestCode == CommonConstants.REQUEST_CODE_RETRY && resultCode == Activity.RESULT_OK) {
            presenter.onRetryClicked();
        }

        if (presenter == null || resultCode != Activity.RESULT_OK) return;

        if (requestCode == CommonConstants.REQUEST_CODE_SELECT_ADDRESS) {
            ProfileAddress address = data.getParcelableExtra("extra_profile_address");
            // An address result with no address goes back to the presenter's address action;
            // otherwise the address becomes the delivery address.
            if (address == null) {
                presenter.onAddressClicked();
            } else {
                presenter.setDeliveryAddress(address);
            }
        } else if (requestCode == CommonConstants.REQUEST_CODE_SHOW_CONTENT) {
            presenter.showContent();
        }
        if (requestCode == CommonConstants.REQUEST_CODE_PAYMENT_EMAIL) {
            // The e-mail that EnterEmailDialog returns arrives as JSON in "payment_email" and
            // becomes a ContactDto.
            addReceiptEmail(JsonUtils.fromJson(data.getStringExtra("payment_email"), ContactDto.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String orderId = null;
        String storeId = null;
        boolean isRepeatOrder = false;

        Bundle b = getArguments();
        if (b != null) {
            orderId = b.getString("order_id", null);
            storeId = b.getString("store_id", null);
            orderViewType = b.getInt("orderViewType", 1);
            isRepeatOrder = b.getBoolean("repeat_order", false);
            vdId = b.getString("vd_id", null);
        }


        // Cached settings are only looked up when no id came with the arguments and a store id is
        // known; the preference key is the store id and the value is a CachedStore in JSON.
        if (CollectionUtils.isEmpty(vdId) && !CollectionUtils.isEmpty(storeId)) {
            String vdSettingsStr = PrefsHelper.getPreferences().getString(storeId, "");
            if (!CollectionUtils.isEmpty(vdSettingsStr)) {
                CachedStore vdSettings = JsonUtils.fromJson(vdSettingsStr, CachedStore.class);
                // the cached id is used for 24 hours
                if (TimeUnit.MILLISECONDS.toHours(vdSettings.getCreatedAt().getTime()) + 24L > TimeUnit.MILLISECONDS.toHours(new Date().getTime())) {
                    vdId = vdSettings.getVdId();
                } else {
                    // Stale settings lead to a clear of the preferences instead of being used.
                    PrefsHelper.clear();
                }
            }
        }

        // The component gets the app's dependencies and an OrderModule built from this fragment as
        // the view plus the values read above, then fills the presenter field.
        OrderComponentImpl.builder()
                .dependencies(Application.getComponent())
                .orderModule(new OrderModule(
                                OrderHolderFragment.this,
                                orderId,
                                storeId,
                                orderViewType == 0,
                                isRepeatOrder,
                                vdId
                        )
                )
                .build()
                .injectFragment(OrderHolderFragment.this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        toolbar = v.findViewById(R.id.app_toolbar);
        errorLabel = v.findViewById(R.id.error_label);

        stateViewer = new ViewStateSwitcher.Builder()
                .loadingView(v.findViewById(R.id.holder_loadingUi))
                .contentView(v.findViewById(R.id.fragmentHolder))
                .errorView(v.findViewById(R.id.holder_errorUi))
                .checkoutView(v.findViewById(R.id.order_checkoutLoadingUi))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        getBaseActivity().setupToolbar(toolbar);
        getActivity().setTitle(R.string.shopping_cart);
        // With no child fragments yet the presenter picks the first screen. When child fragments
        // are already there, as after a restore, they stay, and back navigation is enabled unless
        // the menu is on top.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            presenter.showFirstScreen();
        } else if (!(getCurrentFragment() instanceof MenuFragment)) {
            getBaseActivity().enableBackNavigation();
        }
    }

    @Override
    public void setEditable(boolean editable) {
        OrderDetailsFragment fragment = getOrderFragment();
        if (fragment != null) fragment.setEditable(editable);
    }

    @Override
    public void openPayment(String link, PaymentInstrument paymentMethod) {
        BaseActivity activity = getBaseActivity();
        // Nothing happens when the fragment is not attached to a BaseActivity.
        if (activity == null) return;
        startActivity(GalleryHelper.createPaymentIntent(activity, link, paymentMethod));
        // The activity is told to close after payment right after the payment screen starts.
        activity.closeAfterPayment();
    }

    @Override
    public void setOrderItem(OrderItemVo item) {
        OrderDetailsFragment fragment = getOrderFragment();
        if (fragment != null) fragment.setOrderItem(item);
    }

    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setToolbarTitleRes(int newTitleResId) {
        toolbar.setTitle(newTitleResId);
    }

    @Override
    public void openSupport() {
        GalleryHelper.openSupport(getActivity());
    }

    @Override
    public void showFeedback(Integer rating, String comments) {
        pushScreen(FeedbackFragment.newInstance(rating, comments));
    }

    @Override
    public void openStoreSelection(String timeText, String fromDate, Date startDate) {
        // Pushes the OrderFragment class, whose instance showAddress later updates; it is not the
        // details screen kept under the "OrderFragment" tag.
        pushScreen(OrderFragment.newInstance(timeText, fromDate, startDate));
    }

    @Override
    public void openLink(String link, boolean isInternal) {
        GalleryHelper.openOrderReview(getActivity(), link, isInternal);
    }

    @Override
    public void showOrderDetailsScreen() {
        // CheckoutFragment replaces the current screen; the repeat-order path in showOrder and
        // onOrderSubmitted both end here.
        replaceScreen(CheckoutFragment.newInstance());
    }

    @Override
    public void showNotes(String notes, boolean editable) {
        // Opened as a pushed screen with no title, unlike showEditNotes, which opens the same
        // editor as an overlay with a title.
        pushScreen(EditNotesFragment.newInstance(notes, editable, null));
    }

    @Override
    public void openHelp() {
        GalleryHelper.openHelp(getActivity());
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void showTip(BigDecimal tip) {
        pushScreen(TipFragment.newInstance(tip));
    }

    @Override
    public void openStoreInfo(AddressParams addressParams) {
        GalleryHelper.openStoreInfo(getActivity(), addressParams);
    }

    @Override
    public void showActionsDialog(List<ActionItem> actionItems) {
        showDialog(ActionSheetHelper.createActionSheet(actionItems, getContext()));
    }

    @Override
    public void showLoadingState() {
        stateViewer.showLoading();
    }

    @Override
    public void showPartySizePicker(Integer count) {
        pushScreen(EditPartySizeFragment.newInstance(count));
    }

    @Override
    public void showFloorPlan(String restaurantId, boolean orderHasStartDate) {
        pushFragment(FloorPlanFragment.newInstance(restaurantId, orderHasStartDate), "FloorPlanFragment");
    }

    @Override
    public void showDialogError(Throwable e) {
        showDialog(ErrorHandler.createErrorDialog(e, this));
    }

    @Override
    public void openUrl(String url, String name) {
        GalleryHelper.openUrl(getActivity(), url, "", true);
    }

    @Override
    public com.mirotra.customer.core.order.presenters.OrderView getPresenter() {
        return presenter;
    }

    @Override
    public void hideLoadingState() {
        stateViewer.showContent();
    }

    @Override
    public void showEditText(String label) {
        pushScreen(EditThirdPartyPointsFragment.newInstance(label));
    }

    @Override
    public void showItem(OrderDto order, MapKeyDto mapKey) {
        pushScreen(OrderFreeItemsFragment.newInstance(order, mapKey));
    }

    @Override
    public void payOrder(PaymentMethod method,
                         BigDecimal payable,
                         PaymentInfo paymentDetails,
                         String reference,
                         String stripeToken) {
        // Payment details go to the presenter as given.
        presenter.onPaymentDetails(method, payable, paymentDetails, reference, stripeToken);
    }

    @Override
    public void showEditNotes(String title, String notes, boolean editable) {
        showOverlay(EditNotesFragment.newInstance(notes, editable, title), "EditNotesFragment");
    }

    @Override
    public void openHistory() {
        GalleryHelper.openScreen(getActivity(), MenuModel.HISTORY);
    }

    // The cart's presenter (CartPresenter) sees this screen as ui.OrderView: these are its members.
    private final List<Subscription> subscriptions = new ArrayList<>();
    /** The cart as last shown. */
    private CompletedOrder order;

    @Override
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        for (Subscription subscription : subscriptions) {
            // Each stored subscription is cancelled before the presenter's registrations are
            // removed and before the base class is destroyed.
            subscription.unsubscribe();
        }
        // The presenter is only unregistered from the interfaces it implements; order status
        // listening is keyed by the presenter's own order id.
        if (presenter instanceof EventBus.Listener) {
            EventBus.getInstance().unregister((EventBus.Listener) presenter);
        }
        if (presenter instanceof PushNotificationHub.OrderStatusListener) {
            PushNotificationHub.getInstance().unregisterOrderStatusListener(presenter.getOrderId(),
                    (PushNotificationHub.OrderStatusListener) presenter);
        }
        super.onDestroy();
    }

    @Override
    public void setLoading(boolean loading) {
        // true shows the loading view; false shows the content view again.
        if (loading) {
            showLoadingState();
        } else {
            hideLoadingState();
        }
    }

    /** The cart with the order: an editor shown over the cart closes. */
    @Override
    public void showOrder(CompletedOrder order) {
        // The order is kept for updateActions and showPointsEntry.
        this.order = order;
        if (getOrderFragment() != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so editors
            // above the cart close before the update reaches it.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        updateOrder(order);
    }

    /** The store's menu first; later the screen shown is brought up to date. */
    @Override
    public void refreshContent() {
        // An empty container gets the menu; otherwise the existing details screen reloads its
        // order.
        if (getCurrentFragment() == null) {
            showMenu();
        } else {
            reloadOrder();
        }
    }

    @Override
    public void close() {
        handleBack();
    }

    /** Closes the editor shown over the cart (notes, party size, item options); the cart shows what it changed. */
    @Override
    public void dismissPicker() {
        hideKeyboard();
        Fragment current = getCurrentFragment();
        // Only editors are popped: with details or the menu on top, or an empty back stack,
        // nothing happens. One entry is popped and the order reloads so the cart reflects the
        // edit.
        if (!(current instanceof OrderDetailsFragment) && !(current instanceof MenuFragment)
                && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            reloadOrder();
        }
    }

    @Override
    public void hideKeyboard() {
        // Exposes the base class's keyboard hiding as part of the view interface.
        super.hideKeyboard();
    }

    @Override
    public void hideProgress() {
        hideLoadingState();
    }

    @Override
    public void updateActions() {
        // Redraws from the last order given to showOrder; before any order arrives it does
        // nothing.
        if (order != null) {
            updateOrder(order);
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // The flag is inverted: enabled true marks the order as not busy, and false marks it busy.
        setOrderBusy(!enabled);
    }

    @Override
    public void onOrderReady() {
        hideLoadingState();
    }

    /** The order is placed: its order-placed screen. */
    @Override
    public void onOrderSubmitted() {
        showOrderDetailsScreen();
    }

    @Override
    public void onLoadFailed(Throwable error) {
        showError(error);
    }

    /** Asks for an e-mail the receipt can go to (the customer has no confirmed contact). */
    @Override
    public void requestContactVerification() {
        EnterEmailDialog dialog = EnterEmailDialog.newInstance();
        // The dialog targets this fragment with REQUEST_CODE_PAYMENT_EMAIL, so its result comes
        // back through onActivityResult to addReceiptEmail.
        dialog.setTargetFragment(this, CommonConstants.REQUEST_CODE_PAYMENT_EMAIL);
        dialog.show(getParentFragmentManager(), "EnterEmailDialog");
    }

    /** The e-mail goes into the profile, and a code to confirm it is sent to it. */
    private void addReceiptEmail(ContactDto contact) {
        ProfileService profile = Application.getComponent().getProfileService();
        // The confirmation code is only requested after addContact succeeds. A failure at either
        // step shows an error dialog, and success shows a message with the address.
        profile.addContact(contact).subscribe(added -> profile.sendConfirmationCode(contact).subscribe(
                sent -> showMessage(getString(R.string.receipt_email_code_sent, contact.value)),
                error -> showDialogError((Throwable) error)), error -> showDialogError((Throwable) error));
    }

    @Override
    public void showLogin() {
        GalleryHelper.openSignIn(getBaseActivity());
    }

    /** The loyalty card note goes in front of the order's notes. */
    @Override
    public void showPointsEntry(int points, String tenantId) {
        // The points and tenant id are not used; the same editor as showEditText opens, labelled
        // with the last order's notes, or with null before any showOrder call.
        showEditText(order != null ? order.notes : null);
    }

    @Override
    public void showAddress(Address address) {
        Fragment current = getCurrentFragment();
        // The address only reaches the screen when an OrderFragment is on top; in any other case
        // it is dropped.
        if (current instanceof OrderFragment) {
            ((OrderFragment) current).showAddress(address);
        }
    }
}

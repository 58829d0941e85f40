/*
 * Shows one order's details inside a parent OrderHolderFragment, loading it through the host
 * activity's presenter and drawing it either as an open order or as a completed order.
 * onViewCreated sets up the toolbar header, builds a ViewStateSwitcher over the loading, content,
 * error, empty and checkout views, and then calls loadOrder. loadOrder subscribes to the
 * presenter's observable off the main thread and hands the result to bindOpenOrder or
 * bindCompletedOrder on the main thread. The isLoading flag covers the span of a load, and while
 * it is set, pushes through updateOpenOrder, setOrderItem and setupProceedButton are dropped. The
 * nested Factory builds instances whose arguments carry a layout id and, optionally, the store id
 * that loadOrder reads.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.misc.ViewUtils;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.order.adapters.CompletedOrderAdapter;
import com.mirotra.customer.core.order.adapters.OpenOrderAdapter;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.order.vo.OpenOrder;
import com.mirotra.customer.core.order.vo.OrderItemVo;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

public final class OrderDetailsFragment extends BaseFragment implements ConfirmDialogFragment.ConfirmDialogListener {

    /**
     * Also returned by getScreenName, so the screen is reported under this name rather than the
     * class name.
     */
    public static final String TAG = "OrderFragment";
    /**
     * Set when loadOrder starts and cleared in either of its callbacks once the view is ready;
     * updateOpenOrder, setOrderItem and setupProceedButton do nothing while it is true.
     */
    private boolean isLoading;
    /**
     * The single Factory instance; its private constructor allows no other.
     */
    public static final Factory FACTORY = new Factory();

    private RecyclerView itemsList;

    private TextView totalPriceView;

    private View buttonLayout;

    private Button payButton;

    private Button cancelButton;

    private Button repeatButton;

    private TextView emptyLabel;

    private TextView errorLabel;

    private Button proceedToHistoryButton;

    private ViewStateSwitcher viewStateSwitcher;


    /**
     * A given load fills only one of these: bindOpenOrder sets openAdapter, and bindCompletedOrder
     * sets completedAdapter. Both stay null until a bind or a setter fills them, and
     * updateOpenOrder and onOrderUpdated check for that.
     */
    private OpenOrderAdapter openAdapter;
    private CompletedOrderAdapter completedAdapter;

    /**
     * Assumes the parent fragment is an OrderHolderFragment; any other parent type makes the cast
     * throw.
     */
    private OrderHolderFragment getHolderFragment() {
        return (OrderHolderFragment) getParentFragment();
    }

    /**
     * Confirming the sheet asks the presenter to refresh the order; the sheet's message text is
     * empty.
     */
    private void askCancelOrder() {
        ActionSheetHelper.showConfirmation(getContext(), getString(R.string.cancel_order), "", (dialog, which) -> {
            getPresenter().refreshOrder();
        });
    }

    /**
     * Runs as the pay button's click handler: it first registers the view's click through
     * ViewUtils.setOnSafeClick with this same method, then starts checkout through the presenter.
     */
    private void openDetails(View view) {
        ViewUtils.setOnSafeClick(view, view1 -> openDetails(view1));
        getPresenter().checkout();
    }

    /**
     * Reads the activity intent's extras, not the fragment arguments. An orderViewType of 0, which
     * is also the value when the key is absent, means an open order. An open order gets the paid
     * badge when an adapter exists, and a numbered title when order_number is present; for
     * example, order_number 42 formats order_details_with_number with 42. Other types keep the
     * plain title and look up the total view instead.
     */
    private void initHeader(View layout) {
        getHolderFragment().clearToolbarView();
        Bundle b = requireActivity().getIntent().getExtras();
        if (b != null) {
            int orderViewType = b.getInt("orderViewType");
            boolean isOpenOrder = (orderViewType == 0);
            String title = getString(R.string.orderDetailsTitle);
            // -1 marks a missing order number, so the plain title stays.
            long orderNumber = b.getLong("order_number", -1);
            if (isOpenOrder) {
                // On a fresh fragment this runs from onViewCreated before loadOrder has bound
                // anything, so no adapter exists yet and bindOpenOrder adds the badge itself
                // later.
                if (openAdapter != null) {
                    OpenOrder order = openAdapter.getOrder();
                    addPaidBadge(order);
                }
                if (orderNumber != -1) {
                    title = getString(R.string.order_details_with_number, orderNumber);
                }
            } else {
                // Called with null from onHiddenChanged, this keeps the total view it has.
                totalPriceView = layout != null ? layout.findViewById(R.id.totalPrice) : totalPriceView;
            }
            requireActivity().setTitle(title);
        } else {
            // Without intent extras, the total view is looked up whatever the order type.
            requireActivity().setTitle(R.string.orderDetailsTitle);
            totalPriceView = layout != null ? layout.findViewById(R.id.totalPrice) : totalPriceView;
        }

    }

    /**
     * Returns true after clearing the order cache and opening the store's order that the
     * repository finds. Returns false when CollectionUtils.isEmpty reports the store id empty, or
     * when no order with an id is found; the caller then shows its error state.
     */
    private boolean redirectToActiveOrder(String storeId) {
        if (!CollectionUtils.isEmpty(storeId)) {
            OrderDto orderDto = Application.getInstance().getOrderRepository().findOrder(storeId, true);
            if (orderDto != null && orderDto.orderId != null) {
                Application.getInstance().getOrderRepository().clearOrderCache();
                GalleryHelper.openOrder(requireActivity(), orderDto.orderId, storeId, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Only a PAID order gets a badge: a small text view with 24 dp padding on each side, added to
     * the toolbar of the host activity, which must be a BaseActivity.
     */
    private void addPaidBadge(OpenOrder order) {
        if (order.paymentStatus == OrderDto.PaymentStatus.PAID) {
            TextView badge = new TextView(getContext());
            badge.setTextAppearance(getContext(), R.style.TextAppearance_Default_Regular_Small);
            badge.setText(R.string.order_status_paid);
            badge.setPadding((int) AppUtils.dpToPx(getContext(), 24), 0, (int)AppUtils.dpToPx(getContext(), 24), 0);
            ((BaseActivity)getActivity()).addToolbarButton(badge);
        }
    }

    /**
     * Builds a fresh layout manager and adapter for the open order, then picks the action buttons
     * from its state. The pay button has three outcomes, checked in order: Pay when payment info
     * is available, the order is payable and the presenter enables payment; otherwise Leave review
     * when the order is reviewable; otherwise the button is hidden.
     */
    private void bindOpenOrder(final OpenOrder order) {
        itemsList.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        itemsList.setItemAnimator(animator);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        itemsList.setLayoutManager(llm);
        openAdapter = new OpenOrderAdapter(order, getContext(), getPresenter());
        itemsList.setAdapter(openAdapter);
        if (order.paymentInfo.isAvailable() && order.isPayable() && getPresenter().isPaymentEnabled()) {
            payButton.setText(R.string.pay);
            payButton.setOnClickListener(view -> openDetails(view));
        } else if (order.isReviewable()) {
            payButton.setText(R.string.leave_order_review);
            payButton.setOnClickListener(view -> getPresenter().openReview(true));
        } else {
            payButton.setVisibility(View.GONE);
        }
        // Cancel appears only for a NEW, UNPAID order, and repeat is hidden in that case, so this
        // method never shows both buttons.
        if (order.status == OrderDto.OrderStatusInfo.NEW && order.paymentStatus == OrderDto.PaymentStatus.UNPAID) {
            repeatButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(v -> askCancelOrder());
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // CLOSED and VOID orders get the repeat button, which places the same order again through
        // the presenter.
        if (order.status == OrderDto.OrderStatusInfo.CLOSED || order.status == OrderDto.OrderStatusInfo.VOID) {
            repeatButton.setText(R.string.repeat_order);
            repeatButton.setOnClickListener(v -> repeatOrder(order));
            repeatButton.setVisibility(View.VISIBLE);
        }

        addPaidBadge(order);
        viewStateSwitcher.showContent();
    }

    /**
     * An order with null or empty items is reported to the presenter as empty, but binding still
     * goes on and ends with the content view.
     */
    private void bindCompletedOrder(final CompletedOrder completedOrder) {
        if (completedOrder.items == null) {
            getPresenter().onOrderEmpty();
        } else if (completedOrder.items.isEmpty()){
            getPresenter().onOrderEmpty();
        }

        itemsList.setHasFixedSize(true);
        SimpleItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);// avoids blinking on item changes
        itemsList.setItemAnimator(animator);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        itemsList.setLayoutManager(llm);
        completedAdapter = new CompletedOrderAdapter(completedOrder, requireActivity(), getPresenter());
        itemsList.setAdapter(completedAdapter);

        // The pay button's label and enabled state come from the order's ButtonState; cancel and
        // repeat are always hidden for completed orders.
        updateActionButton(completedOrder);
        payButton.setOnClickListener(view -> openDetails(view));
        cancelButton.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);

        if(totalPriceView != null) {//for alt fragment view
            // A null total is formatted as zero in the order's currency, the same rule
            // onOrderUpdated uses.
            totalPriceView.setText(getResources().getString(R.string.total, DisplayFormatter.formatCurrency(completedOrder.total != null ? completedOrder.total : BigDecimal.ZERO, completedOrder.currency)));
        }

        viewStateSwitcher.showContent();
    }

    private void updateActionButton(CompletedOrder completedOrder) {
        CompletedOrder.ButtonState buttonState = completedOrder.getButtonState();
        payButton.setEnabled(buttonState.isEnabled);
        payButton.setText(buttonState.getButtonLabel(getContext(), completedOrder));

    }

    /**
     * Returns null when the host activity is not an OrderActivityPresenterProvider. Only onConfirmDialogResult
     * checks for that, so other callers rely on the host being one.
     */
    private OrderView getPresenter() {
        OrderView presenter = null;
        if (getActivity() instanceof OrderActivityPresenterProvider) {
            presenter = ((OrderActivityPresenterProvider)getActivity()).getPresenter();
        }
        return presenter;
    }

    /**
     * Needs the switcher built in onViewCreated; without a ready view it logs an exception and
     * returns. The store id comes from the fragment arguments, which only createWithStore fills,
     * so it can be empty or null; it is used only for the active-order redirect.
     */
    public void loadOrder() {
        if (!isViewReady()) {
            Logger.error(new Exception("view load order called without view"));
            return;
        }
        String storeId = "";
        Bundle b = getArguments();
        if (b != null) {
            storeId = b.getString("store_id");
        }
        final String theStoreId = storeId;

        isLoading = true;
        viewStateSwitcher.showLoading();
        // The work runs on the computation scheduler and results arrive on the main thread, where
        // views may be touched. Each callback re-checks the view, since it can be gone by then. A
        // result that is neither order type leaves the loading view showing.
        getPresenter().loadOrderObservable().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (!isViewReady()) {
                return;
            }
            isLoading = false;
            if (result instanceof CompletedOrder) {
                bindCompletedOrder((CompletedOrder) result);
            } else if (result instanceof OpenOrder) {
                bindOpenOrder((OpenOrder) result);
            }
        }, error -> {
            if (!isViewReady()) {
                return;
            }
            isLoading = false;
            if (error instanceof PosErrorContainer &&
                    ((PosErrorContainer) error).hasError(ErrorCode.INVALID_ORDER_STATUS)
            ) {// the order is no longer in a payable state: open the store's active order instead, if any
                // The error state is shown only when no active order was opened instead.
                if (!redirectToActiveOrder(theStoreId)) {
                    viewStateSwitcher.showError();
                    errorLabel.setText(ErrorHandler.getError(error, this).getMessage());
                }
            } else {
                // Any other error shows the error state with the message ErrorHandler derives from
                // it.
                viewStateSwitcher.showError();
                errorLabel.setText(ErrorHandler.getError(error, this).getMessage());
            }
        });
    }

    /**
     * Dropped while a load is running, so a push cannot replace the order before the fresh load
     * binds. Also dropped when no open order has been bound.
     */
    public void updateOpenOrder(OpenOrder order) {
        if (!isLoading && openAdapter != null) {
            openAdapter.setOrder(order);
        }
    }

    /**
     * A true result starts checkout; a false result returns to the order.
     */
    @Override
    public void onConfirmDialogResult(final ConfirmDialogFragment fragment, final boolean shouldSyncOrder) {
        final OrderView presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        if (shouldSyncOrder) {
            presenter.checkout();
        } else {
            presenter.onReturnToOrder();
        }
    }

    /**
     * The total view is not looked up here; initHeader finds it. The try-again button on the error
     * view reloads the order.
     */
    @Override
    protected void bindViews(View view) {
        itemsList = findView(R.id.orderItemsList);
        payButton = findView(R.id.payButton);
        repeatButton = findView(R.id.repeat_order_button);
        cancelButton = findView(R.id.cancelButton);
        emptyLabel = findView(R.id.empty_ui);
        errorLabel = findView(R.id.error_label);
        proceedToHistoryButton = findView(R.id.order_proceedToHistory);
        buttonLayout = findView(R.id.buttonLayout);

        setOnClickListener(R.id.try_again_button, view1 -> loadOrder());
    }

    /**
     * Shows a ConfirmDialogFragment, built by newInstance(false, true), on the child fragment
     * manager with no tag.
     */
    public void showConfirmDialog() {
        final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(false, true);
        dialog.show(getChildFragmentManager(), null);
        setDialogListener(dialog);
    }
    /**
     * Refreshes a completed order in place without rebuilding the adapter: the button state, the
     * adapter rows when an adapter exists, and the total.
     */
    public void onOrderUpdated(CompletedOrder orderVo) {
        updateActionButton(orderVo);
        if (completedAdapter != null) {
            completedAdapter.updateOrder(orderVo);
        }
        if (totalPriceView != null) {
            totalPriceView.setText(getResources().getString(R.string.total, DisplayFormatter.formatCurrency(orderVo.total != null ? orderVo.total : BigDecimal.ZERO, orderVo.currency)));
        }
    }

    /**
     * Dropped while loading; otherwise switches to the checkout view and routes its button to the
     * presenter's history action.
     */
    public void setupProceedButton() {
        if (!isLoading) {
            viewStateSwitcher.showCheckout();
            proceedToHistoryButton.setOnClickListener(view -> getPresenter().onProceedToHistoryClicked());
        }
    }

    /**
     * Nothing changes when the total view was never found, for example in a layout without
     * R.id.totalPrice.
     */
    public void setBottomVisible(boolean visible) {
        if (visible) {
            if (totalPriceView != null) {
                totalPriceView.setVisibility(View.VISIBLE);
            }
        } else {
            if (totalPriceView != null) {
                totalPriceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing changes when the layout has no buttonLayout view.
     */
    public void setButtonsVisible(boolean visible) {
        if (visible) {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding does nothing; showing the fragment again rebuilds the toolbar and the header.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {//make sure toolbar set up properly
            resetToolbar();
            initHeader(null);
        }
    }

    /**
     * The order matters: initHeader runs before the switcher exists, and loadOrder needs the
     * switcher, so it comes last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.details");
        resetToolbar();
        initHeader(view);

        viewStateSwitcher = new ViewStateSwitcher.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .checkoutView(view.findViewById(R.id.order_detailsCheckout))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        loadOrder();
    }

    /**
     * Repeating places the shown order again through the presenter.
     */
    private void repeatOrder(OpenOrder order) {
        getPresenter().placeOrder(order);
    }

    /**
     * The store id lets loadOrder open the store's active order when this one has an invalid
     * status.
     */
    public static Fragment newInstanceForStore(String storeId, boolean isLegacy) {
        return FACTORY.createWithStore(storeId, isLegacy);
    }

    public static Fragment newInstance(boolean useLegacy) {
        return FACTORY.create(useLegacy);
    }

    /**
     * Casts to OpenOrder; any other OrderItemVo type throws a ClassCastException.
     */
    public void onItemChanged(OrderItemVo item) {
        updateOpenOrder((OpenOrder) item);
    }

    /** The order as it is now (e.g. after a status push): its items, state and actions. */
    public void setOrderItem(OrderItemVo item) {
        // Rebinds the whole open order with a new adapter. The push is dropped while loading,
        // without a view, or when the item is not an OpenOrder.
        if (!isLoading && isViewReady() && item instanceof OpenOrder) {
            bindOpenOrder((OpenOrder) item);
        }
    }

    /**
     * A busy order hides the action buttons.
     */
    public void setOrderBusy(boolean isBusy) {
        setButtonsVisible(!isBusy);
    }

    /**
     * Only the total view's visibility follows the editable flag.
     */
    public void setEditable(boolean editable) {
        setBottomVisible(editable);
    }

    /**
     * These accessors expose and replace the view and adapter fields that the bind and update
     * methods draw into.
     */
    public RecyclerView getItemsList() {
        return itemsList;
    }

    public TextView getTotalPriceView() {
        return totalPriceView;
    }

    public ViewStateSwitcher getViewStateSwitcher() {
        return viewStateSwitcher;
    }

    public void setCompletedAdapter(CompletedOrderAdapter completedAdapter) {
        this.completedAdapter = completedAdapter;
    }

    public void setCancelButton(Button cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setErrorLabel(TextView errorLabel) {
        this.errorLabel = errorLabel;
    }

    public void setItemsList(RecyclerView itemsList) {
        this.itemsList = itemsList;
    }

    public void setTotalPriceView(TextView totalPriceView) {
        this.totalPriceView = totalPriceView;
    }

    public void setViewStateSwitcher(ViewStateSwitcher viewStateSwitcher) {
        this.viewStateSwitcher = viewStateSwitcher;
    }

    /**
     * Unlike updateOpenOrder, this checks neither for an adapter nor for a running load.
     */
    public void setOpenOrder(OpenOrder order) {
        openAdapter.setOrder(order);
    }

    public CompletedOrderAdapter getCompletedAdapter() {
        return completedAdapter;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public TextView getErrorLabel() {
        return errorLabel;
    }

    /**
     * Both methods build a new fragment and store a layout id under layoutIdArg: order_f when
     * legacy is requested, otherwise order_f_new. createWithStore also stores store_id.
     */
    public static final class Factory {
        private Factory() {
        }

        public Fragment createWithStore(String storeId, boolean useLegacy) {
            Fragment fragment = new OrderDetailsFragment();
            Bundle bundle = new Bundle();
            if (useLegacy) {
                bundle.putInt("layoutIdArg", R.layout.order_f);
            } else {
                bundle.putInt("layoutIdArg", R.layout.order_f_new);
            }
            bundle.putString("store_id", storeId);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Fragment create(boolean useLegacy) {
            Fragment fragment = new OrderDetailsFragment();
            Bundle bundle = new Bundle();
            if (useLegacy) {
                bundle.putInt("layoutIdArg", R.layout.order_f);
            } else {
                bundle.putInt("layoutIdArg", R.layout.order_f_new);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}

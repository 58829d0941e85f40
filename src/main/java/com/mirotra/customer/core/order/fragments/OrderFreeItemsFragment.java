/*
 * Lists the free gifts an order qualifies for, lets the user pick them, and returns the picks to
 * the host activity's presenter. newInstance stores the order and the store as JSON in the
 * arguments. onViewCreated parses them back, shows a loading view and asks the presenter to load
 * free items for the order id, observing the result on the main thread. On success the items get
 * their per-store gifts and store details and go into a FreeItemsAdapter, whose cart changes
 * enable the accept button once anything is selected. Accept sends the non-null cart entries,
 * cancel sends null, and onDestroyView unsubscribes any pending request.
 */
package com.mirotra.customer.core.order.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.firebase.FunnelEvent;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.adapters.FreeItemsAdapter;
import com.mirotra.customer.core.order.network.dtos.FreeGiftDto;
import com.mirotra.customer.core.order.network.dtos.FreeItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.StoreDetailsDto;
import com.mirotra.customer.core.store.network.dtos.StoreRefDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

import java.util.ArrayList;
import java.util.List;

import stores.StoreDetailsRepository;

import rx.android.schedulers.AndroidSchedulers;

public class OrderFreeItemsFragment extends BaseFragment implements FreeItemsAdapter.OnCartChangedListener {

    private static final String TAG = "OrderFreeItemsFragment";
    /**
     * Parsed from the arguments in onViewCreated; it stays null when there are no arguments, and
     * then no load is started.
     */
    private OrderDto order;
    private MapKeyDto storeDto;

    /**
     * Assigned by showItems before onItemsLoaded calls onCartChanged, which iterates it.
     */
    private List<FreeItemDto> items;
    /**
     * Held so onDestroyView can unsubscribe the load.
     */
    private rx.Subscription itemsRequest;

    RecyclerView itemsRecycler;
    FreeItemsAdapter adapter;

    Button cancelButton;
    Button acceptButton;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private ViewStateSwitcher loadingController;

    /**
     * loadFreeItems returns a raw Single, so the fragment casts its value to a List and its error
     * to Throwable. onFreeItemsChosen receives null on cancel and a list on accept.
     */
    public interface OrderFreeItemsCallbacks {
        rx.Single loadFreeItems(String orderId);

        void onFreeItemsChosen(List<FreeGiftDto> items);
    }

    /**
     * Returns null when the activity is not a OrderActivityPresenterProvider, and every caller then does
     * nothing.
     */
    private OrderFreeItemsCallbacks getCallbacks() {
        if (getActivity() instanceof OrderActivityPresenterProvider) {
            return ((OrderActivityPresenterProvider) getActivity()).getPresenter();
        }
        return null;
    }

    public static OrderFreeItemsFragment newInstance(OrderDto order, MapKeyDto storeDto) {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.order_free_items);
        arguments.putString("order", JsonUtils.getGson().toJson(order));
        arguments.putString("store_dto", JsonUtils.getGson().toJson(storeDto));

        OrderFreeItemsFragment fragment = new OrderFreeItemsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores on the item, under this store's id, the gifts that FreeGiftDto.filterForStore returns
     * for the item's ref and that store id.
     */
    private static void applyStoreItems(@NonNull List<FreeGiftDto> freeGiftsDtos,
                                        @NonNull StoreRefDto storeDto,
                                        @NonNull FreeItemDto itemProductRef) {
        String storeId = storeDto.id;
        itemProductRef.setStoreProducts(storeId, FreeGiftDto.filterForStore(freeGiftsDtos, itemProductRef.itemRef, storeId));
    }

    /**
     * Does nothing if the fragment is no longer added. Gift filtering and store details are
     * applied only when the order has a freeGifts list, but the adapter is built either way.
     */
    private void showItems(@NonNull List<FreeItemDto> items, @Nullable List<FreeGiftDto> freeGifts) {
        if (!isAdded()) return;
        this.items = items;
        if (freeGifts != null) {
            FreeItemDto.forEachStore(items, (storeDto, itemProduct) ->
                    applyStoreItems(freeGifts, (StoreRefDto) storeDto, (FreeItemDto) itemProduct));
            for (FreeItemDto itemProduct : this.items) {
                List<StoreRefDto> stores = itemProduct.stores;
                if (stores == null) continue;
                for (StoreRefDto store : stores) {
                    // Each store of each item gets its name and address from the repository,
                    // looked up by this order's id.
                    fillStoreDetails(order.getId(), store);
                }
            }
        }

        adapter = new FreeItemsAdapter(this.items, this, storeDto, freeGifts);
        adapter.listener = this;
        final Context context = Application.getInstance().getContext().getApplicationContext();
        // A span count of 1 with vertical orientation gives a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false);
        itemsRecycler.setLayoutManager(layoutManager);
        itemsRecycler.setAdapter(adapter);
    }

    private void fillStoreDetails(String orderId, StoreRefDto store) {
        StoreDetailsDto details = StoreDetailsRepository.getInstance().findDetails(orderId, store.id);
        // When no details are found, the store's name and address stay as they were.
        if (details == null) return;
        store.name = details.name;
        store.address = details.address;
    }

    private void onLoadFailed(Throwable error) {
        // The error is logged even when isAdded() is false. The views are touched only after the guard.
        Logger.error(error);
        if (!isAdded()) return;
        // The loading view is replaced by the content view before the error message is shown.
        loadingController.showContent();
        showErrorMessage(ErrorHandler.getMessage(error, this));
    }

    private void onItemsLoaded(List<FreeItemDto> items) {
        if (!isAdded()) return;
        loadingController.showContent();
        showItems(items, order.freeGifts);
        // Runs after showItems, so accept starts enabled only if an item already has a selected
        // count.
        onCartChanged();
    }

    @Override
    protected void bindViews(@NonNull View v) {
        itemsRecycler = v.findViewById(R.id.free_items_recycler_view);
        acceptButton = v.findViewById(R.id.accept_free_choose_button);
        acceptButton.setOnClickListener(this::onAcceptClick);
        cancelButton = v.findViewById(R.id.cancel_free_choose_button);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View view) {
        OrderFreeItemsCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onFreeItemsChosen(null);
        }
    }

    private void onAcceptClick(View view) {
        OrderFreeItemsCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            // Copies the adapter's cart entries into a new list and skips null slots.
            ArrayList<FreeGiftDto> result = new ArrayList<>();
            for (FreeGiftDto itemProduct: adapter.cartItems) {
                if (itemProduct != null) {
                    result.add(itemProduct);
                }
            }
            callbacks.onFreeItemsChosen(result);
        }
    }

    @Override
    public void onCartChanged() {
        // Accept stays disabled when no item has a selectedCount above 0, including when the list
        // is empty.
        boolean selected = false;
        for (FreeItemDto free : items) {
            if (free.selectedCount > 0) {
                selected = true;
                break;
            }
        }
        acceptButton.setEnabled(selected);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.logFunnelStep(FunnelEvent.FUNNEL_STEP_GIFT);

        Bundle args = getArguments();
        if (args != null) {
            String orderJson = args.getString("order");
            String storeDtoJson = args.getString("store_dto");
            order = JsonUtils.getGson().fromJson(orderJson, OrderDto.class);
            storeDto = JsonUtils.getGson().fromJson(storeDtoJson, MapKeyDto.class);
        }

        loadingController = new ViewStateSwitcher
                .Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        requireActivity().setTitle(requireActivity().getResources().getString(R.string.select_gifts));
        OrderFreeItemsCallbacks callbacks = getCallbacks();
        // Without a presenter or an order, the loading view is not shown and no request is made.
        if (callbacks != null && order != null) {
            loadingController.showLoading();

            // observeOn delivers both the result and the error on the main thread, where the
            // handlers touch views.
            itemsRequest = callbacks.loadFreeItems(order.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loaded -> onItemsLoaded((List) loaded), error -> onLoadFailed((Throwable) error));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no load was started.
        if (itemsRequest != null) {
            itemsRequest.unsubscribe();
        }
    }


}

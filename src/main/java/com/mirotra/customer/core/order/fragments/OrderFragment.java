/*
 * Lists the tenant's stores for an order type and date, both as rows in a RecyclerView and as pins
 * on a map child fragment. onViewCreated rebuilds the type and date from the arguments, sets up
 * StoreSelectAdapter and asks the store repository for matching stores. The answer fills the
 * adapter and replaces the map child. Taps on rows and picks on the map go through
 * storeSelectListener, which by default forwards them to the presenter that the hosting activity
 * provides.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.adapters.StoreSelectAdapter;
import com.mirotra.customer.core.order.network.dtos.OrderOptionDto;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.payment.fragments.PaymentFragment;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.mirotra.customer.core.store.network.dtos.StoreLookupRequest;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Single;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

/**
 * Picks the order's store among the tenant's stores that can take it (for its type and date): their rows
 * (StoreSelectAdapter) and their pins (StoreOnYandexMapFragment, a child of this one).
 */
public class OrderFragment extends BaseFragment {

    /** What the cart asks of its presenter; a long press on an instrument offers to remove it. */
    public interface OrderFragmentCallbacks extends PaymentFragment.PaymentInstrumentHost {
        void onPaymentInstrumentRemoved(PaymentInstrument item, boolean wasActive);

        void onPaymentMethodChanged(PaymentInstrument item, boolean needToBeSaved);

        void onOptionsSelected(List<OrderOptionDto> orderOptions);

        void onStoreChanged(StoreDto newStore);

        void onAddressSelected(Address newAddress);

        void onStoreInfoRequested(StoreDto store);

        Single loadStores();

        Single loadStoreDetails(String storeId);

        @Override
        default void onPaymentInstrumentLongClick(PaymentInstrument instrument, boolean wasActive) {
            onPaymentInstrumentRemoved(instrument, wasActive);
        }
    }

    /** What the store picker's rows and pins tell the cart. */
    public interface StoreSelectListener {
        void onStoreClicked(StoreDto store);

        void onInfoClicked(StoreDto store);
    }

    /** The rows' and pins' taps: by default they go to the cart's presenter. */
    protected StoreSelectListener storeSelectListener = new StoreSelectListener() {
        @Override
        public void onStoreClicked(StoreDto store) {
            getPresenter().onStoreChanged(store);
        }

        @Override
        public void onInfoClicked(StoreDto store) {
            getPresenter().onStoreInfoRequested(store);
        }
    };
    protected Address selectedAddress;
    private StoreSelectAdapter adapter;

    public static OrderFragment newInstance(String tenantId, String orderType, Date date) {
        Bundle args = new Bundle();
        // The layout goes under the key "layoutIdArg". The date is stored as epoch milliseconds
        // and left out when null, so onViewCreated can tell "no date" from a date.
        args.putInt("layoutIdArg", R.layout.order_f_store_select);
        args.putString("tenant_id", tenantId);
        args.putString("order_type", orderType);
        if (date != null) {
            args.putLong("order_date", date.getTime());
        }
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private OrderView getPresenter() {
        // The hosting activity must implement OrderActivityPresenterProvider; any other host fails
        // this cast the first time a listener forwards a tap.
        return ((OrderActivityPresenterProvider) requireActivity()).getPresenter();
    }

    public StoreSelectListener getStoreSelectListener() {
        return storeSelectListener;
    }

    /** The address distances are measured from (the customer's place, once known), or null. */
    public Address getSelectedAddress() {
        return selectedAddress;
    }

    public void showAddress(Address address) {
        selectedAddress = address;
        // Before onViewCreated there is no adapter yet; afterwards, all rows are rebound after the
        // address changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Fragment map = getChildFragmentManager().findFragmentById(R.id.store_map);
        // The map child exists only after showStores has committed it, and only a
        // StoreOnYandexMapFragment receives the address.
        if (map instanceof StoreOnYandexMapFragment) {
            ((StoreOnYandexMapFragment) map).showAddress(address);
        }
    }

    /** A store picked on the map counts as a click on it. */
    public void onStoreSelected(StoreDto store) {
        storeSelectListener.onStoreClicked(store);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // Rebuilds the date from the millisecond value that newInstance stored; a missing key
        // means no date and is passed on as null.
        Date date = args.containsKey("order_date") ? new Date(args.getLong("order_date")) : null;
        RecyclerView list = findView(R.id.store_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new StoreSelectAdapter(this, args.getString("order_type"), date);
        list.setAdapter(adapter);
        // The lookup uses only the tenant and the date; its third field is left null.
        Application.getComponent().storeRepository().findStore(new StoreLookupRequest(args.getString("tenant_id"), date, null))
                .subscribe(response -> showStores(response.data.items), error -> showErrorMessage(ErrorHandler.getMessage((Throwable) error, this)));
    }

    private void showStores(List<MapKeyDto> found) {
        // The adapter gets its own copy of the found list.
        adapter.setStores(new ArrayList<>(found));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.store_map, StoreOnYandexMapFragment.newInstance(JsonUtils.toJson(found))).commitNow();
    }
}

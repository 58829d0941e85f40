package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorHandler;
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

import nh.i_2;
import providers.NotesPresenterProvider;
import services.StoreService;

/** Picks the order's store among the tenant's stores that can take it (for its type and date). */
public class OrderFragment extends BaseFragment {

    /** What the cart asks of its presenter; a long press on an instrument changes it. */
    public interface OrderFragmentCallbacks extends PaymentFragment.PaymentInstrumentHost {
        void onPaymentInstrumentRemoved(PaymentInstrument item, boolean wasActive);

        void onPaymentMethodChanged(PaymentInstrument item, boolean needToBeSaved);

        void onOptionsSelected(List<OrderOptionDto> orderOptions);

        void onStoreChanged(StoreDto newStore);

        void onAddressSelected(Address2 newAddress);

        void onStoreInfoRequested(StoreDto store);

        i_2 loadStores();

        i_2 loadStoreDetails(String storeId);

        @Override
        default void onPaymentInstrumentLongClick(PaymentInstrument instrument, boolean wasActive) {
            onPaymentMethodChanged(instrument, wasActive);
        }
    }

    /** A store row's taps. */
    public interface StoreSelectListener {
        void onStoreClicked(StoreDto store);

        void onInfoClicked(StoreDto store);
    }

    private final List<MapKeyDto> stores = new ArrayList<>();
    private Address2 selectedAddress;

    public static OrderFragment newInstance(String tenantId, String orderType, Date date) {
        Bundle args = new Bundle();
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
        return ((NotesPresenterProvider) requireActivity()).getPresenter();
    }

    public StoreSelectListener getStoreSelectListener() {
        return new StoreSelectListener() {
            @Override
            public void onStoreClicked(StoreDto store) {
                getPresenter().onStoreChanged(store);
            }

            @Override
            public void onInfoClicked(StoreDto store) {
                getPresenter().onStoreInfoRequested(store);
            }
        };
    }

    /** The address distances are measured from (the customer's place, once known), or null. */
    public Address2 getSelectedAddress() {
        return selectedAddress;
    }

    public void showAddress(Address2 address) {
        selectedAddress = address;
    }

    /** A store picked on the map. */
    public void onStoreSelected(StoreDto store) {
        getStoreSelectListener().onStoreClicked(store);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        Date date = args.containsKey("order_date") ? new Date(args.getLong("order_date")) : null;
        ListView list = (ListView) findViewById(R.id.store_list);
        list.setOnItemClickListener((parent, row, position, id) -> onStoreSelected(stores.get(position)));
        StoreService.getInstance().findStore(new StoreLookupRequest(args.getString("tenant_id"), date, null))
                .w(response -> showStores(list, response.data.items), error -> showError(ErrorHandler.getMessage((Throwable) error, this)));
    }

    private void showStores(ListView list, List<MapKeyDto> found) {
        stores.clear();
        List<String> names = new ArrayList<>();
        for (MapKeyDto store : found) {
            stores.add(store);
            names.add(store.name);
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }
}

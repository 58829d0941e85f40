package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.order.network.dtos.OrderOptionDto;
import com.mirotra.customer.core.payment.fragments.PaymentFragment;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import java.util.Date;
import java.util.List;

import nh.i_2;

/** The order being put together (the cart) for a time slot. */
public class OrderFragment extends BaseFragment {

    /** What the cart asks of its presenter; a long press on an instrument offers to remove it. */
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
            onPaymentInstrumentRemoved(instrument, wasActive);
        }
    }

    /** What the store picker's rows and pins tell the cart. */
    public interface StoreSelectListener {
        void onStoreClicked(StoreDto store);

        void onInfoClicked(StoreDto store);
    }

    protected StoreSelectListener storeSelectListener;
    protected Address2 selectedAddress;

    public StoreSelectListener getStoreSelectListener() {
        return storeSelectListener;
    }

    /** The delivery address picked, or null. */
    public Address2 getSelectedAddress() {
        return selectedAddress;
    }

    /** A store picked on the map counts as a click on it. */
    public void onStoreSelected(StoreDto store) {
        storeSelectListener.onStoreClicked(store);
    }

    public static OrderFragment newInstance(String timeText, String fromDate, Date startDate) {
        Bundle args = new Bundle();
        args.putString("title", timeText);
        args.putString("date", fromDate);
        if (startDate != null) {
            args.putLong("order_date", startDate.getTime());
        }
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

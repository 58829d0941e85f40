package com.mirotra.customer.core.payment.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.adapters.PaymentTypeAdapter;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import dd.Analytics;

import java.util.List;

import nh.i_2;

/**
 * Lists payment instruments from the host. A tap selects an instrument and a long press edits it.
 */
public class PaymentInstrumentFragment extends BaseFragment {
    public static final String TAG = "PaymentInstrumentFragment";

    private RecyclerView recyclerView;
    private PaymentTypeAdapter adapter;
    private ViewStateSwitcher loadingController;

    /**
     * Inside PaymentActivity the activity is the host. Otherwise the parent fragment must be an
     * OrderHolderFragment, or the cast fails.
     */
    private PaymentInstrumentHost getPaymentHost() {
        if (getActivity() instanceof PaymentActivity) {
            return (PaymentActivity)getActivity();
        }

        return ((OrderHolderFragment)getParentFragment()).getPresenter();
    }

    private void showInstruments(List<PaymentInstrument> instruments) {
        // Results can arrive after the view is gone, so nothing is touched then.
        if (!isViewReady()) return;

        // A new adapter is built on every load, so reloading replaces the whole list.
        adapter = new PaymentTypeAdapter(instruments, getContext());
        adapter.setClickListener(p -> selectInstrument(p));
        adapter.setLongClickListener(p -> editInstrument(p));
        recyclerView.setAdapter(adapter);

        loadingController.showContent();
    }

    private void showError(Throwable t) {
        // Logged before the view check, so errors are recorded even after the view is gone.
        Logger.error(t);
        if (!isViewReady()) return;

        String errorMessage = ErrorHandler.getMessage(t, this);
        showErrorMessage(errorMessage);

        // Turns off the loading view, so the list area is visible again after an error.
        loadingController.showContent();
    }

    public static PaymentInstrumentFragment newInstance() {
        Bundle bundle = new Bundle();
        // The layout id is passed as the layoutIdArg argument instead of being inflated here.
        bundle.putInt("layoutIdArg", R.layout.payment_f_payment_instrument);
        PaymentInstrumentFragment fragment = new PaymentInstrumentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackEvent("mirotra.customer.order.paymentTypes");

        // Must be built before loadInstruments, which calls showLoading on it.
        loadingController = new ViewStateSwitcher.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.payment_instrumentList))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        getActivity().setTitle(R.string.payment_instrument);

        // recyclerView is assigned in bindViews, which must have run before this line.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loadInstruments();
    }

    /**
     * Public so the list can be reloaded. It shows loading first, and either callback then shows
     * content.
     */
    public void loadInstruments() {
        loadingController.showLoading();

        getPaymentHost().getInstrumentSource().w(
                value -> showInstruments((List<PaymentInstrument>)value),
                error -> showError((Throwable)error));
    }

    private void selectInstrument(final PaymentInstrument p) {
        getPaymentHost().selectInstrument(p, true);
    }

    private void editInstrument(PaymentInstrument p) {
        getPaymentHost().editInstrument(p, true);
    }

    @Override
    protected String getScreenName() {
        return PaymentInstrumentFragment.TAG;
    }

    @Override
    protected void bindViews(View view) {
        this.recyclerView = findView(R.id.payment_instrumentList);
    }

    public interface PaymentInstrumentHost {
        i_2 getInstrumentSource();
        void selectInstrument(final PaymentInstrument p, boolean animated);
        void editInstrument(PaymentInstrument p, boolean animated);
    }
}

package com.mirotra.customer.core.payment.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.adapters.TipsAdapter;
import com.mirotra.customer.core.payment.injection.presenter.TipsPresenter;
import com.mirotra.customer.core.payment.models.PaymentViewModel;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import dd.Analytics;
import re.TipsPresenterProvider;

public class TipsFragment extends BaseFragment {
    private static final String TAG = "TipsFragment";

    private RecyclerView recyclerView;
    private TipsAdapter tipsAdapter;

    public static TipsFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.payment_f_tips);
        TipsFragment f = new TipsFragment();
        f.setArguments(arguments);

        return f;
    }

    @Override
    protected void bindViews(View contentView) {
        recyclerView = findView(R.id.payment_tipsValues);
        // The layout manager is set now, while the adapter only arrives once the order has loaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setOnClickListener(R.id.payment_tipsOk, this::onTipsOkClicked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.tips");

        requireActivity().setTitle(R.string.tips_question);

        PaymentViewModel viewModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(PaymentViewModel.class);

        // A failed load is only logged. The list then stays without an adapter and shows nothing.
        viewModel.getOrder(true, false)
                .w((OrderDto order) -> onTipsLoaded(order), (Throwable t) -> Logger.error(t));
    }

    private void onTipsLoaded(OrderDto order) {
        MapKeyDto store = order.store;
        // Without a store no adapter is created.
        if (store == null)
            return;
        // store.settings must be non-null here, or this line throws.
        tipsAdapter = new TipsAdapter(store.getTipValues(), order.amount, store.settings.currency, getContext());
        recyclerView.setAdapter(tipsAdapter);
    }

    private TipsPresenter getPresenter() {
        // The host activity must implement TipsPresenterProvider, otherwise this cast throws
        // ClassCastException.
        return ((TipsPresenterProvider) getActivity()).getTipsPresenter();
    }

    private void onTipsOkClicked(View button) {
        submitTips();
    }

    private void submitTips() {
        // Tips are applied by the presenter, not by the view
        getPresenter().applyTips(tipsAdapter != null ? tipsAdapter.getSelectedItem() : null);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}

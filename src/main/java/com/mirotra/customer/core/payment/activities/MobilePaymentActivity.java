package com.mirotra.customer.core.payment.activities;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentFragment;
import com.mirotra.customer.core.payment.fragments.PaymentSuccessFragment;
import com.mirotra.customer.core.payment.fragments.TipsFragment;
import com.mirotra.customer.core.payment.injection.presenter.TipsPresenter;
import com.mirotra.customer.core.payment.models.PaymentViewModel;
import com.mirotra.customer.core.payment.models.TipItem;

import java.math.BigDecimal;

import re.TipsPresenterProvider;

/**
 * Pays an order the store asks the customer to pay on the phone (its push gives order_id and order_number): the tip
 * first, then the card as on the payment screen, with the tip added; once paid, the success screen.
 */
public class MobilePaymentActivity extends PaymentActivity implements TipsPresenterProvider, TipsPresenter {

    private PaymentViewModel getViewModel() {
        return new ViewModelProvider(this).get(PaymentViewModel.class);
    }

    @Override
    protected Fragment createFragment() {
        return TipsFragment.newInstance();
    }

    @Override
    public TipsPresenter getTipsPresenter() {
        return this;
    }

    @Override
    public void applyTips(TipItem tip) {
        getViewModel().setTip(tip);
        pushFragment(PaymentInstrumentFragment.newInstance());
    }

    @Override
    protected BigDecimal getAmount() {
        return super.getAmount().add(getViewModel().getTip());
    }

    /** The paid order (with its approximate time) on the success screen. */
    @Override
    protected void onPaid() {
        getSupportFragmentManager().popBackStack();
        replaceFragment(PaymentSuccessFragment.Companion.newInstance(), false);
        getViewModel().getOrder(true, false).w(order -> { }, Logger::error);
    }
}

package com.mirotra.customer.core.payment.fragments;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import jg.p_2;

import xf.r_2;

/**
 * Asks the view model for payment-process data for storeId. WebViewContent rebuilds this action
 * when viewModel or storeId changes.
 */
final class ReloadAction extends p_2 implements ig.a_2 {
    final AddCardViewModel $addCardViewModel;
    final String $storeId;

    ReloadAction(AddCardViewModel addCardViewModel, String storeId) {
        super(0);
        this.$addCardViewModel = addCardViewModel;
        this.$storeId = storeId;
    }

    public final void requestData() {
        this.$addCardViewModel.requestPaymentProcessData(this.$storeId);
    }

    @Override
    public Object invoke() {
        requestData();
        return r_2.a;
    }
}

/*
 * No-argument action that asks the view model to fetch payment process data again for its fixed
 * store id.
 */
package com.mirotra.customer.core.payment.fragments;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReloadAction extends Lambda implements Function0 {
    final AddCardViewModel addCardViewModel;
    final String storeId;

    ReloadAction(AddCardViewModel addCardViewModel, String storeId) {
        super(0);
        this.addCardViewModel = addCardViewModel;
        this.storeId = storeId;
    }

    public final void requestData() {
        this.addCardViewModel.requestPaymentProcessData(this.storeId);
    }

    @Override
    public Object invoke() {
        // Returns Unit after the request, so callers get no result from the fetch itself.
        requestData();
        return Unit.INSTANCE;
    }
}

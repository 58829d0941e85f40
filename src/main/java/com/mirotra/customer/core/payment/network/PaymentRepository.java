package com.mirotra.customer.core.payment.network;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;

import api.ApiResponse;
import nh.i_2;

/** The signed-in customer's payment calls to the server; they answer on the main thread. */
public class PaymentRepository {

    /** The store's card-binding page for the customer, opened with the store's payment settings token. */
    public i_2<ApiResponse<PaymentProcessData>> getPaymentProcessData(String storeId, String token) {
        return NetworkCall.fromCall(() -> api().getPaymentProcessData(storeId, token, PosAccount.getToken()));
    }

    /** Ends the binding the customer went through on the page: the card is kept for the store. */
    public i_2<ApiResponse<Object>> completeBindingCreation(String storeId) {
        return NetworkCall.fromCall(() -> api().completeBindingCreation(storeId, PosAccount.getToken()));
    }

    private CardBindingApi api() {
        return Application.getComponent().getNetworkClient().getApi(CardBindingApi.class);
    }
}

package com.mirotra.customer.core.payment.network;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.common.network.NetworkCall;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiResponse;
import nh.i_2;
import reactive.Observable;
import responses.PaymentResponse;

/**
 * Payments of orders through the store's gateway (the server's calls). The payment service, the payment
 * API and the payment repository of the processors are this class.
 */
public class PaymentRepository {

    private static PaymentServicesApi api() {
        return Application.getComponent().getPaymentServicesApi();
    }

    /**
     * Creates the order's payment: with a saved card's id it charges that card, with card data in the
     * payload it charges that card, else it opens the gateway's page for the customer.
     */
    public Observable<PaymentResponse> createPayment(String orderId, String storeId, ProcessorType type, BigDecimal amount,
                                                     String instrumentId, String payload) {
        Map<String, Object> request = new HashMap<>();
        request.put("orderId", orderId);
        request.put("storeId", storeId);
        request.put("processorType", type);
        request.put("amount", amount);
        request.put("instrumentId", instrumentId);
        request.put("payload", payload);
        return Observable.just(request).flatMap(body -> NetworkCall.fromCall(() -> api().createPayment(body, PosAccount.getToken())));
    }

    /**
     * Confirms the order's payment at the server, which answers the paid order (an OrderResponse) or
     * refuses a payment the gateway did not take.
     */
    public <T> Observable<T> completePayment(String orderId, String storeId, String instrumentId) {
        Map<String, Object> request = new HashMap<>();
        request.put("orderId", orderId);
        request.put("storeId", storeId);
        request.put("instrumentId", instrumentId);
        return Observable.just(request).flatMap(body -> NetworkCall.fromCall(() -> api().completePayment(body, PosAccount.getToken())));
    }

    /** The store's card-binding page for the customer, opened with the store's payment settings token. */
    public i_2<ApiResponse<PaymentProcessData>> getPaymentProcessData(String storeId, String token) {
        return NetworkCall.fromCall(() -> bindingApi().getPaymentProcessData(storeId, token, PosAccount.getToken()));
    }

    /** Ends the binding the customer went through on the page: the card is kept for the store. */
    public i_2<ApiResponse<Object>> completeBindingCreation(String storeId) {
        return NetworkCall.fromCall(() -> bindingApi().completeBindingCreation(storeId, PosAccount.getToken()));
    }

    private static CardBindingApi bindingApi() {
        return Application.getComponent().getNetworkClient().getApi(CardBindingApi.class);
    }
}

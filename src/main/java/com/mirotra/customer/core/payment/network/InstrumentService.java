/*
 * Wraps the payment services API calls that list, add and remove a customer's saved cards, each
 * returned as a Single. Every call looks the API up from the application component and reads the
 * account token from PosAccount inside the lambda it hands to NetworkCall.
 */
package com.mirotra.customer.core.payment.network;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.payment.models.CardDetails;

import java.util.HashMap;
import java.util.Map;

import rx.Single;
import responses.InstrumentResponse;
import responses.InstrumentsResponse;

/**
 * The customer's cards saved at the store's gateway (the server's calls). The card service, the
 * instrument service and the instrument API of the processors are this class.
 */
public class InstrumentService {

    private static PaymentServicesApi api() {
        return Application.getComponent().getPaymentServicesApi();
    }

    public Single<InstrumentsResponse> loadCards(String storeId) {
        return NetworkCall.fromCall(() -> api().getCards(storeId, PosAccount.getToken()));
    }

    public Single<InstrumentsResponse> getInstruments(String storeId) {
        // Single.just plus flatMap defers loadCards until subscription, so the request is built
        // for each subscriber rather than when getInstruments is called.
        return Single.just(storeId).flatMap(this::loadCards);
    }

    /** Saves the card at the store's gateway; requestId tells a repeated request from a new one. */
    public Single<InstrumentResponse> createInstrument(CardDetails card, String storeId, String requestId) {
        // The same deferral applies: the card is sent as the request body only once the Single is
        // subscribed.
        return Single.just(card).flatMap(body -> NetworkCall.fromCall(() -> api().addCard(body, storeId, requestId, PosAccount.getToken())));
    }

    /** Removes the saved card; its token is sent where the gateway has one. */
    public <T> Single<T> removeCard(String instrumentId, String storeId, String token) {
        // All three entries are put even when their values are null, since HashMap accepts null
        // values.
        Map<String, Object> request = new HashMap<>();
        request.put("instrumentId", instrumentId);
        request.put("storeId", storeId);
        request.put("token", token);
        // The cast is unchecked: the caller chooses T, and a wrong choice fails with
        // ClassCastException where the value is used, not here.
        return (Single<T>) Single.just(request).flatMap(body -> NetworkCall.fromCall(() -> api().removeCard(body, PosAccount.getToken())));
    }
}

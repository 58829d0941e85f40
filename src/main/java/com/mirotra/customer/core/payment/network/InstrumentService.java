package com.mirotra.customer.core.payment.network;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentOrder;

import java.util.HashMap;
import java.util.Map;

import rx.Single;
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
        return Single.just(storeId).flatMap(this::loadCards);
    }

    /** Saves the card at the store's gateway; requestId tells a repeated request from a new one. */
    public Single<InstrumentResponse> createInstrument(PaymentOrder card, String storeId, String requestId) {
        return Single.just((CardDetails) card).flatMap(body -> NetworkCall.fromCall(() -> api().addCard(body, storeId, requestId, PosAccount.getToken())));
    }

    public Single<InstrumentResponse> addInstrument(CardDetails card, String storeId, String requestId) {
        return createInstrument(card, storeId, requestId);
    }

    /** Removes the saved card; its token is sent where the gateway has one. deleteInstrument leads here. */
    public <T> Single<T> removeCard(String instrumentId, String storeId, String token) {
        Map<String, Object> request = new HashMap<>();
        request.put("instrumentId", instrumentId);
        request.put("storeId", storeId);
        request.put("token", token);
        return (Single<T>) Single.just(request).flatMap(body -> NetworkCall.fromCall(() -> api().removeCard(body, PosAccount.getToken())));
    }

    public <T> Single<T> deleteInstrument(String instrumentId, String storeId, String token) {
        return removeCard(instrumentId, storeId, token);
    }
}

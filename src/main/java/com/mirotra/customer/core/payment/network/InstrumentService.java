package com.mirotra.customer.core.payment.network;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.payment.models.CardDetails;

import java.util.HashMap;
import java.util.Map;

import nh.i_2;
import reactive.Observable;
import responses.InstrumentResponse;
import responses.InstrumentsResponse;
import results.CardsResponse;

/**
 * The customer's cards saved at the store's gateway (the server's calls). The card service, the
 * instrument service and the instrument API of the processors are this class.
 */
public class InstrumentService {

    private static PaymentServicesApi api() {
        return Application.getComponent().getPaymentServicesApi();
    }

    public i_2<CardsResponse> loadCards(String storeId) {
        return NetworkCall.fromCall(() -> api().getCards(storeId, PosAccount.getToken()));
    }

    public Observable<InstrumentsResponse> getInstruments(String storeId) {
        return Observable.just(storeId).flatMap(this::loadCards);
    }

    /** Saves the card at the store's gateway; requestId tells a repeated request from a new one. */
    public Observable<InstrumentResponse> createInstrument(CardDetails card, String storeId, String requestId) {
        return Observable.just(card).flatMap(body -> NetworkCall.fromCall(() -> api().addCard(body, storeId, requestId, PosAccount.getToken())));
    }

    /** Removes the saved card; its token is sent where the gateway has one. */
    public <T> Observable<T> removeCard(String instrumentId, String storeId, String token) {
        Map<String, Object> request = new HashMap<>();
        request.put("instrumentId", instrumentId);
        request.put("storeId", storeId);
        request.put("token", token);
        return Observable.just(request).flatMap(body -> NetworkCall.fromCall(() -> api().removeCard(body, PosAccount.getToken())));
    }
}

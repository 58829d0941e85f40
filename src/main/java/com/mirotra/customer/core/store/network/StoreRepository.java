package com.mirotra.customer.core.store.network;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import api.ApiResponse;
import nh.i_2;

/** The stores as the server has them. */
public class StoreRepository {

    /** The store with its settings, as the server has it now; answers on the main thread. */
    public i_2<ApiResponse<StoreDto>> loadStore(String storeId) {
        return NetworkCall.fromCall(() -> Application.getComponent().getNetworkClient().getApi(StoreApi.class).getStore(storeId));
    }
}

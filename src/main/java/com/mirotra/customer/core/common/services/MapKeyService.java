/*
 * A Retrofit interface that sends GET Global/GetMapKey with the tenant id as a query parameter.
 * Its Single return type is the kind NetworkCall.ADAPTER_FACTORY adapts.
 */
package com.mirotra.customer.core.common.services;

import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

import rx.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The server's map key call (the component's getMapKeyService()); the answer is the bare MapKeyDto. */
public interface MapKeyService {

    @GET("Global/GetMapKey")
    Single<MapKeyDto> loadMapKey(@Query("tenantId") String tenantId);
}

/*
 * A Retrofit interface that sends GET Global/GetTenant, passing the host as the "host" query
 * parameter.
 */
package com.mirotra.customer.core.common.services;

import rx.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The server's tenant call (the component's getTenantService()). */
public interface TenantService {

    @GET("Global/GetTenant")
    Single<qf.TenantResponse> getTenant(@Query("host") String host);
}

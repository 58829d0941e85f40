/*
 * Gson model mapping the JSON key data onto the field tenant.
 */
package qf;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

/** The server's answer with the tenant. */
public class TenantResponse {
    @SerializedName("data") public TenantDto tenant;
}

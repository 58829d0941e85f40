package qf;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.StoreDto2;

/** The server's answer with the tenant. */
public class TenantResponse {
    @SerializedName("data") public StoreDto2 tenant;
}

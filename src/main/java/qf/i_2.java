package qf;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

/** The server's answer with the tenant (under the obfuscated name the code uses); a is its data. */
public class i_2 {
    @SerializedName("data") public TenantDto a;
}

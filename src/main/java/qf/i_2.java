package qf;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.StoreDto2;

/** The server's answer with the tenant (under the obfuscated name the code uses); a is its data. */
public class i_2 {
    @SerializedName("data") public StoreDto2 a;
}

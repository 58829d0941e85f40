/*
 * Gson fills the list from the tips key; a missing key leaves it null.
 */
package we;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.TipDto;

import java.util.List;

/** The tips a store offers (its settings' tipsOptions). */
public class TipsResponse {
    @SerializedName("tips") public List<TipDto> tips;
}

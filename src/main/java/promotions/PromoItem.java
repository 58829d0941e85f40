/*
 * Gson model; quantity and purchasedCount are Integer, so a missing key stays null rather than 0.
 */
package promotions;

import com.google.gson.annotations.SerializedName;

/** An item or category a promo names, with how many it gives and how many were already bought. */
public class PromoItem {
    @SerializedName("name") public String name;
    @SerializedName("quantity") public Integer quantity;
    @SerializedName("purchasedCount") public Integer purchasedCount;
}

/*
 * Gson model of a promo entry, read from a single name key.
 */
package promotions;

import com.google.gson.annotations.SerializedName;

public class PromoEntry {
    @SerializedName("name") public String name;
}

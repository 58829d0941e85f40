/*
 * Gson model of a menu item that extends MenuItem with name, price, availability and image.
 */
package menu;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.math.BigDecimal;

/** A menu item as it goes into an order: its price, and the quantity chosen of it. */
public class MenuItemSource extends MenuItem {
    @SerializedName("name") public String name;
    @SerializedName("price") public BigDecimal price;
    /** Sold by weight: the price is per unit of weight. */
    @SerializedName("weighted") public boolean weighted;
    @SerializedName("available") public boolean available;
    @SerializedName("image") public ImageDto image;
    /**
     * Has no SerializedName, so Gson maps it by its field name quantity; being non-transient, it
     * is also written out.
     */
    public int quantity;

    public boolean isAvailable() {
        return available;
    }
}

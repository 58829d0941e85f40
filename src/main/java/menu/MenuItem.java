/*
 * Gson model with only an id; MenuItemSource extends it.
 */
package menu;

import com.google.gson.annotations.SerializedName;

/** A menu item as picked on the item screen. */
public class MenuItem {
    @SerializedName("id") public String id;
}

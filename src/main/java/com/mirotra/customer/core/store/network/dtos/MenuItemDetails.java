/*
 * Adds the menu's description text to an item's modifier data, in the form GetMenu returns it.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A menu item as the store's menu lists it. */
public class MenuItemDetails extends ModifiersData {
    @SerializedName("description") public String description;
}

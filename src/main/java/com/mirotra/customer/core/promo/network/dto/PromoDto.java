/*
 * Adds the id, name and description that the promo lists show to Promo's rules; the list fragments
 * bind name as the title and description as the text.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;

/** A promo as the server lists it: its rules (Promo) with a name and a description. */
public class PromoDto extends Promo {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("description") public String description;
}

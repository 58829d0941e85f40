/*
 * The store as the list endpoints return it, with helpers that answer from its raw fields: opening
 * at a date, extended info without nulls, and distance from a location. MapKeyDto extends it, so
 * the helpers serve order stores too.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import java.util.Date;
import java.util.List;

public class StoreDto {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("description") public String description;
    @SerializedName("address") public StoreAddressDto address;
    @SerializedName("settings") public Settings settings;
    /** The store is one of the customer's favourites. */
    @SerializedName("favorite") public boolean favorite;
    /** The opening hours, in the store's clock time read as UTC (DisplayFormatter.isOpenAt). */
    @SerializedName("openingIntervals") public List<OpeningIntervalDto> openingIntervals;
    @SerializedName("extendedInfo") public String extendedInfo;
    /** The token the store's card-binding page is opened with. */
    @SerializedName("paymentSettings") public String paymentSettings;

    public static class Settings {
        @SerializedName("currency") public Currency currency;
        /** The tips the store offers when an order is paid on the phone. */
        @SerializedName("tipsOptions") public we.TipsResponse tipsOptions;
        /** What the payment's success screen tells the customer. */
        @SerializedName("successText") public String successText;
    }

    /** Open at the date for the filter's order type; with no filter, open for any. */
    public boolean isOpenAt(Date date, OrderDto.Filter filter) {
        // Passes null as DisplayFormatter's second argument. The flag filter == null and the
        // nullable order type both come from the same filter, so they always agree.
        return DisplayFormatter.isOpenAt(date, null, openingIntervals, filter == null, filter != null ? filter.orderType : null);
    }

    public String getExtendedInfo() {
        // Gives an empty string for missing info so callers can show or concatenate it directly.
        return extendedInfo != null ? extendedInfo : "";
    }

    /** Metres from the location to the store, or null when either has no coordinates. */
    public Float getDistanceTo(Location location) {
        // getLatLng is non-null only when both coordinates are present, so the unboxing of
        // address.latitude and address.longitude below never meets a null.
        if (location == null || address == null || address.getLatLng() == null) {
            return null;
        }
        float[] results = new float[1];
        // distanceBetween writes metres into results[0]. The value is boxed to Float so that null
        // can mean unknown.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), address.latitude, address.longitude, results);
        return results[0];
    }
}

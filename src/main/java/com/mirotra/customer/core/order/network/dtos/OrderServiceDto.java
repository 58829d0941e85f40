/*
 * Describes a service line of an order, such as delivery or a promo item, read from JSON where the
 * type arrives as "1" or "2". equals and hashCode use itemId and type only. equalsWithoutName also
 * compares amount, and neither method looks at name. getDisplayName turns the line into
 * user-facing text from string resources and the name.
 */
package com.mirotra.customer.core.order.network.dtos;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;

public class OrderServiceDto {

    public enum ServiceType {
        @SerializedName("1") DELIVERY(R.string.service_type_delivery),
        @SerializedName("2") PROMO_ITEM(R.string.service_type_promoItem);

        /**
         * String resource id of the label shown for this type.
         */
        public final int nameRes;
        ServiceType(int nameRes) {
            this.nameRes = nameRes;
        }

    }

    /** Тип сервисной позиции */
    @SerializedName("type") public ServiceType type;

    /** Наименование. специфично для PROMO_ITEM, для DELIVERY всегда переопределяется. */
    @SerializedName("name") public String name;

    /** Стоимость */
    @SerializedName("amount") public BigDecimal amount;

    /** Идентификатор */
    @SerializedName("itemId") public String itemId;

    public boolean equalsWithoutName(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderServiceDto that = (OrderServiceDto) o;

        // A null-safe comparison: two null itemIds count as a match.
        if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null) {
            return false;
        }
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) {
            return false;
        }
        if (type != that.type) {
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderServiceDto that = (OrderServiceDto) o;

        if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null) {
            return false;
        }

        if (type != that.type) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * Without a type, the line shows its name, or the unknown-type label when the name is empty.
     * DELIVERY always shows its resource label and ignores name. Any other type shows its name,
     * falling back to the type label; a PROMO_ITEM with an empty name shows
     * service_type_promoItem.
     */
    public String getDisplayName(Context context) {
        if (type == null) {
            return TextUtils.isEmpty(name) ? context.getString(R.string.service_type_unknown) : name;
        } else {
            return type == ServiceType.DELIVERY ?
                    context.getString(type.nameRes) :
                    TextUtils.isEmpty(name) ? context.getString(type.nameRes) : name;
        }
    }

}

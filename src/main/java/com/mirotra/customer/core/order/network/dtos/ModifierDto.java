/*
 * Carries one modifier of an order line as Gson maps it to and from JSON. Two modifiers are equal
 * when both id and quantity match, but sorting orders them by id alone. A list comparison can
 * therefore sort two lists and then compare them element by element. copy() rebuilds a modifier
 * from its id and quantity only.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

public class ModifierDto implements Comparable<ModifierDto> {

    @SerializedName("modifierId") public String modifierId;
    @SerializedName("quantity") public Integer quantity;
    @SerializedName("name") public String name;
    @SerializedName("qty") public Integer qty;
    @SerializedName("weight") public BigDecimal weight;
    @SerializedName("price") public BigDecimal price;

    @Expose(serialize = false) public boolean localOnly;

    /**
     * A null quantity becomes 1, so a modifier built here always has a quantity; name, qty and
     * price stay null.
     */
    public ModifierDto(String modifierId, Integer quantity) {
        this.modifierId = modifierId;
        this.quantity = quantity != null ? quantity : 1;
        this.weight = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifierDto that = (ModifierDto) o;

        if (!Objects.equals(modifierId, that.modifierId)) return false;
        if (!Objects.equals(quantity, that.quantity)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = modifierId != null ? modifierId.hashCode() : 0;
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(ModifierDto o) {
        // Orders by modifierId alone, in natural String order, so two modifiers with the same id
        // and different quantities sort side by side.
        return modifierId.compareTo(o.modifierId);
    }

    /**
     * Only id and quantity survive the copy: name, qty, price and localOnly are left at their
     * defaults, and weight is null.
     */
    public ModifierDto copy() {
        return new ModifierDto(modifierId, quantity);
    }
}

/*
 * Holds one order line (a menu item with quantity, weight, prices and two modifier lists) and
 * merges a server sync into it. updateFromSync copies note, quantity and prices from the sync,
 * then rebuilds commonModifiers and relatedModifiers from the local modifier objects the sync
 * names. findModifierById and getModifierCount read those same two lists. equals matches lines by
 * menu item, weight and modifiers regardless of order, while contentEquals compares most fields
 * one by one, including the client-made orderItemId.
 */
package com.mirotra.customer.core.order.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class OrderItemDto {

    private static final String LOG_TAG = "OrderItem";

    /** Id of current order item, generated on the client side when the order item is created */
    @SerializedName("orderItemId") public String orderItemId = UUID.randomUUID().toString();
    @SerializedName("menuItemId") public String menuItemId;
    @SerializedName("quantity") public Integer quantity;
    @SerializedName("weight") public BigDecimal weight;
    @SerializedName("name") public String name;
    @SerializedName("categoryName") public String categoryName;
    @SerializedName("currency") public Currency currency;
    @SerializedName("description") public String description;
    @SerializedName("note") public String note;
    @SerializedName("image") public ImageDto image;

    @SerializedName("totalPrice") public BigDecimal totalPrice;
    @SerializedName("price") public BigDecimal price;
    @SerializedName("basePrice") public BigDecimal basePrice;
    @SerializedName("localPrice") public BigDecimal localPrice;
    @SerializedName("localTotalPrice") public BigDecimal localTotalPrice;

    @SerializedName("commonModifiers") public List<ModifierDto> commonModifiers;   // Общие модификаторы
    @SerializedName("relatedModifiers") public List<ModifierDto> relatedModifiers; // Релейтовые модификаторы
    /**
     * Boxed, so it can be absent from JSON; isModifiersAvailable reads null as false.
     */
    @SerializedName("isModifiersAvailable") public Boolean modifiersAvailable;
    /**
     * sizes and extras start as empty lists, so they are non-null unless a value assigned later
     * replaces them.
     */
    @SerializedName("sizes") public List<OrderSizeDto> sizes = new ArrayList<>();
    @SerializedName("extras") public List<OrderExtraDto> extras = new ArrayList<>();
    @SerializedName("modifiers") public List<ModifierDto> modifiers;
    @SerializedName("excludedModifiers") public List<ModifierDto> excludedModifiers;
    /** The line's price with its options, and its total. */
    @SerializedName("amount") public BigDecimal amount;
    @SerializedName("total") public BigDecimal total;
    @SerializedName("unavailable") public boolean unavailable;
    @SerializedName("comment") public String comment;

    /** A line for a menu item can be opened in the item editor. */
    public boolean canEdit() {
        return menuItemId != null;
    }

    /**
     * Does nothing but log when the sync is null or carries a different orderItemId. Otherwise
     * note, quantity and the three prices are overwritten with the sync values even when those are
     * null.
     */
    public void updateFromSync(SyncOrderItemDto syncOrderItemDto) {
        if (syncOrderItemDto == null) {
            Logger.warn(LOG_TAG, "syncOrderDto is null");
            return;
        }

        if (!Objects.equals(orderItemId, syncOrderItemDto.orderItemId)) {
            Logger.error(LOG_TAG, "trying to update orderItem with id " + orderItemId + " using syncOrderItemDto with id "+syncOrderItemDto.orderItemId);
            return;
        }

        note = syncOrderItemDto.note;
        quantity = syncOrderItemDto.quantity;
        basePrice = syncOrderItemDto.basePrice;
        price = syncOrderItemDto.price;
        totalPrice = syncOrderItemDto.totalPrice;

        // collect local modifiers by id
        Map<String, ModifierDto> allLocalModifiers = new HashMap<>();
        if (commonModifiers != null) {
            for (ModifierDto commonModifier : commonModifiers) {
                if (TextUtils.isEmpty(commonModifier.modifierId)) {
                    Logger.warn(LOG_TAG, "local modifier without id");
                    continue;
                }
                allLocalModifiers.put(commonModifier.modifierId, commonModifier);
            }
        }
        if (relatedModifiers != null) {
            for (ModifierDto relatedModifier : relatedModifiers) {
                if (TextUtils.isEmpty(relatedModifier.modifierId)) {
                    Logger.warn(LOG_TAG, "local modifier without id");
                    continue;
                }
                allLocalModifiers.put(relatedModifier.modifierId, relatedModifier);
            }
        }

        // update commonModifiers
        if (syncOrderItemDto.commonModifiers != null && !syncOrderItemDto.commonModifiers.isEmpty()) {
            List<ModifierDto> updatedCommonModifiers = new ArrayList<>();
            for (SyncModifierDto remoteModifier : syncOrderItemDto.commonModifiers) {
                if (TextUtils.isEmpty(remoteModifier.modifierId)) {
                    Logger.warn(LOG_TAG, "remote modifier without id");
                    continue;
                }
                ModifierDto localModifier = allLocalModifiers.get(remoteModifier.modifierId);
                if (localModifier == null) {
                    Logger.warn(LOG_TAG, "unexpected modifier in syncOrderDto");
                    continue;
                }
                localModifier.quantity = remoteModifier.quantity;
                updatedCommonModifiers.add(localModifier);
            }
            commonModifiers = updatedCommonModifiers;
        } else {
            commonModifiers = null;
        }

        // update relatedModifiers
        if (syncOrderItemDto.relatedModifiers != null && !syncOrderItemDto.relatedModifiers.isEmpty()) {
            List<ModifierDto> updatedRelatedModifiers = new ArrayList<>();
            for (SyncModifierDto remoteModifier : syncOrderItemDto.relatedModifiers) {
                if (TextUtils.isEmpty(remoteModifier.modifierId)) {
                    Logger.warn(LOG_TAG, "remote modifier without id");
                    continue;
                }
                ModifierDto localModifier = allLocalModifiers.get(remoteModifier.modifierId);
                if (localModifier == null) {
                    Logger.warn(LOG_TAG, "unexpected modifier in syncOrderDto");
                    continue;
                }
                localModifier.quantity = remoteModifier.quantity;
                updatedRelatedModifiers.add(localModifier);
            }
            relatedModifiers = updatedRelatedModifiers;
        } else {
            relatedModifiers = null;
        }
    }

    /**
     * A null or empty id returns null. Related modifiers are searched before common ones, and the
     * first id match wins, so an id present in both lists returns the related one.
     */
    public ModifierDto findModifierById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        // Поиск по зависимым модификаторам
        if (relatedModifiers != null && !relatedModifiers.isEmpty()) {
            for (ModifierDto modifier : relatedModifiers) {
                if (Objects.equals(id, modifier.modifierId)) {
                    return modifier;
                }
            }
        }

        // Поиск по общим модификаторам
        if (commonModifiers != null && !commonModifiers.isEmpty()) {
            for (ModifierDto modifier : commonModifiers) {
                if (Objects.equals(id, modifier.modifierId)) {
                    return modifier;
                }
            }
        }

        return null;
    }

    /**
     * Quantity, prices, note and orderItemId take no part. Two lines for the same menu item with
     * equal weight and the same modifiers in any order are equal, for example [A×1, B×2] against
     * [B×2, A×1] at quantities 1 and 3.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderItemDto that = (OrderItemDto) o;

        if (!menuItemId.equals(that.menuItemId)) return false;
        if (!sameModifiers(relatedModifiers, that.relatedModifiers)) return false;
        if (!sameModifiers(commonModifiers, that.commonModifiers)) return false;
        if (!Objects.equals(weight, that.weight)) return false;

        return true;
    }

    /**
     * Modifier lists are compared here with List.equals, which depends on order and uses
     * ModifierDto.equals on id and quantity. categoryName, currency, basePrice, sizes, extras,
     * modifiers, excludedModifiers, amount, total, unavailable and comment are not compared.
     */
    public boolean contentEquals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderItemDto that = (OrderItemDto) o;

        if (!Objects.equals(orderItemId, that.orderItemId)) return false;
        if (!Objects.equals(menuItemId, that.menuItemId)) return false;
        if (!Objects.equals(quantity, that.quantity)) return false;
        if (!Objects.equals(weight, that.weight)) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(description, that.description)) return false;
        if (!Objects.equals(note, that.note)) return false;
        if (!Objects.equals(image, that.image)) return false;
        if (!Objects.equals(totalPrice, that.totalPrice)) return false;
        if (!Objects.equals(price, that.price)) return false;
        if (!Objects.equals(localPrice, that.localPrice)) return false;
        if (!Objects.equals(localTotalPrice, that.localTotalPrice)) return false;
        if (!Objects.equals(commonModifiers, that.commonModifiers)) return false;
        if (!Objects.equals(relatedModifiers, that.relatedModifiers)) return false;

        return true;
    }

    /**
     * Two null lists match. Two non-null lists match when their sizes are equal and their sorted
     * copies are equal element by element on id and quantity; the copies leave the callers' lists
     * in their order. A null list matches only an empty one. Examples: [B×1, A×2] against [A×2,
     * B×1] gives true; null against [] gives true; null against [A×1] gives false.
     */
    private boolean sameModifiers(List<ModifierDto> list1, List<ModifierDto> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 != null && list2 != null) {
            if (list1.size() == list2.size()) {
                List<ModifierDto> sorted1 = new ArrayList<>(list1);
                List<ModifierDto> sorted2 = new ArrayList<>(list2);
                Collections.sort(sorted1);
                Collections.sort(sorted2);

                return sorted1.equals(sorted2);
            } else {
                return false;
            }
        } else {
            boolean isList1Empty = list1 == null || list1.size() <= 0;
            boolean isList2Empty = list2 == null || list2.size() <= 0;
            return isList1Empty && isList2Empty;
        }
    }

    /**
     * Null lists count as zero, and a modifier present in both lists counts twice.
     */
    public int getModifierCount() {
        int res = 0;
        if (relatedModifiers != null) {
            res += relatedModifiers.size();
        }
        if (commonModifiers != null) {
            res += commonModifiers.size();
        }
        return res;
    }

    @Override
    public int hashCode() {
        // Uses menuItemId and weight only, a subset of the fields equals checks, so equal lines
        // always get equal hashes.
        int result = menuItemId.hashCode();
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        return result;
    }

    public double getLocalTotalValue() {
        // Reads localTotalPrice as hundredths, kept to two decimals with HALF_DOWN rounding: 1234
        // gives 12.34, and 100.5 gives 1.005, which rounds down to 1.00.
        return localTotalPrice.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
    }

    public boolean isModifiersAvailable() {
        return modifiersAvailable != null ? modifiersAvailable : false;
    }
}

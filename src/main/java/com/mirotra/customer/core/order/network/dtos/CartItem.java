/*
 * Turns promo items and chosen gifts into CartItem objects. The two factories start a gift from a
 * store item or a menu item, and copyOf clones a whole gift list field by field.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.mirotra.customer.core.store.network.dtos.StoreItem;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem;

/** A free gift in the cart being chosen (FreeGiftDto as the gifts adapter edits it). */
public class CartItem extends FreeGiftDto {

    /**
     * Only promoId and itemId are filled. itemRef and storeId stay null and quantity stays 0 until
     * the caller sets them.
     */
    public static CartItem create(String promoId, StoreItem item) {
        CartItem cartItem = new CartItem();
        cartItem.promoId = promoId;
        cartItem.itemId = item.id;
        return cartItem;
    }

    public static CartItem fromMenuItem(String promoId, MenuItem item) {
        CartItem cartItem = new CartItem();
        cartItem.promoId = promoId;
        cartItem.itemId = item.id;
        return cartItem;
    }

    /** The gifts as cart items the adapter can edit; none gives an empty cart. */
    public static List<CartItem> copyOf(List<? extends FreeGiftDto> gifts) {
        // Each gift becomes a new object, so quantity changes made in the cart leave the source
        // list untouched.
        List<CartItem> cart = new ArrayList<>();
        if (gifts != null) {
            for (FreeGiftDto gift : gifts) {
                CartItem item = new CartItem();
                item.promoId = gift.promoId;
                item.itemId = gift.itemId;
                item.itemRef = gift.itemRef;
                item.storeId = gift.storeId;
                item.quantity = gift.quantity;
                cart.add(item);
            }
        }
        return cart;
    }
}

package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

import menu.MenuItem;

/** One menu item with its options, shown over the screen; the pick goes to the listener. */
public class MenuItemFragment extends DialogFragment {

    public interface MenuItemSelectListener {
        void onMenuItemSelected(MenuItem menuItem);
    }

    MenuItemSelectListener listener;

    public static MenuItemFragment newInstance(String itemJson, MapKeyDto store, OrderItemDto orderItem,
                                               MenuItemSelectListener listener) {
        Bundle args = new Bundle();
        args.putString("menuItem", itemJson);
        args.putString("store", JsonUtils.getGson().toJson(store));
        args.putString("order_item", JsonUtils.getGson().toJson(orderItem));
        MenuItemFragment fragment = new MenuItemFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }
}

/*
 * Shows one menu item as a dialog whose OK button picks it. The item comes back out of the
 * arguments as JSON. onSelected either hands it to the listener given to newInstance or, with
 * none, sends it to the activity's order presenter under the order line's id with that line's
 * quantity. The store and order line are stored in the arguments as Gson JSON strings.
 */
package com.mirotra.customer.core.store.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.presenters.OrderPresenterContract;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;

import menu.MenuItem;
import menu.ModifierInfo;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

/**
 * One menu item, shown over the screen: the pick goes to the listener, or (with none, for an order line) into the
 * cart in place of the line.
 */
public class MenuItemFragment extends DialogFragment {

    public interface MenuItemSelectListener {
        void onMenuItemSelected(MenuItem menuItem);
    }

    /**
     * Held only in this field, not in the arguments, so only an instance built by newInstance with
     * a listener takes the listener path.
     */
    MenuItemSelectListener listener;

    public static MenuItemFragment newInstance(String itemJson, MapKeyDto store, OrderItemDto orderItem,
                                               MenuItemSelectListener listener) {
        Bundle args = new Bundle();
        args.putString(CommonConstants.MENU_ITEM, itemJson);
        args.putString(CommonConstants.EXTRA_STORE_KEY, JsonUtils.getGson().toJson(store));
        args.putString(CommonConstants.ORDER_ITEM, JsonUtils.getGson().toJson(orderItem));
        MenuItemFragment fragment = new MenuItemFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Parsed anew each time the dialog is created; Cancel does nothing but dismiss.
        MenuItemDetails item = JsonUtils.fromJson(requireArguments().getString(CommonConstants.MENU_ITEM), MenuItemDetails.class);
        return new AlertDialog.Builder(requireContext())
                .setTitle(item.name)
                .setPositiveButton(R.string.dialogOkButton, (dialog, which) -> onSelected(item))
                .setNegativeButton(R.string.dialogCancelButton, null)
                .create();
    }

    private void onSelected(MenuItemDetails item) {
        // With a listener, the pick goes there alone and the cart is left untouched.
        if (listener != null) {
            listener.onMenuItemSelected(item);
            return;
        }
        String lineJson = requireArguments().getString(CommonConstants.ORDER_ITEM);
        OrderItemDto line = JsonUtils.fromJson(lineJson, OrderItemDto.class);
        // A line with no quantity counts as 1, while a line of 3 keeps 3. The line's own JSON goes
        // as the modifier info and its orderItemId as the id, so the pick is tied to that existing
        // line rather than to a fresh id as in MenuFragment.
        item.quantity = line.quantity != null ? line.quantity : 1;
        ((OrderPresenterContract) ((OrderActivityPresenterProvider) requireActivity()).getPresenter()).onMenuItemChosen(item,
                BigDecimal.ONE, new ModifierInfo(lineJson, BigDecimal.ZERO, null), null, line.orderItemId);
    }
}

/*
 * Edits an order line's quantity. onViewCreated reads the menu item and the line back from the
 * JSON arguments. It shows the item's name and a counter that starts from the line's quantity.
 * Done sends the item with the counter's value to the activity's order presenter under the line's
 * orderItemId, so the activity must provide an OrderPresenterContract presenter.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.presenters.OrderPresenterContract;
import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;

import menu.ModifierInfo;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

/** An order line's item with its options (here: its quantity), up to the store's modifier depth. */
public class ModifiersFragment extends BaseFragment {

    /** The host of the modifiers screen. */
    public interface ModifiersCallbacks {
    }

    /**
     * Held only in the fragment object; each onViewCreated resets it from the line's quantity.
     */
    private int quantity;

    public static ModifiersFragment newInstance(String itemJson, int modifiersDepth, BigDecimal weight, OrderItemDto orderItem) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.store_f_modifiers);
        args.putString(CommonConstants.MENU_ITEM, itemJson);
        args.putInt("modifiers_depth", modifiersDepth);
        args.putSerializable(CommonConstants.EXTRA_WEIGHT, weight);
        args.putString(CommonConstants.ORDER_ITEM, JsonUtils.getGson().toJson(orderItem));
        ModifiersFragment fragment = new ModifiersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MenuItemDetails item = JsonUtils.fromJson(requireArguments().getString(CommonConstants.MENU_ITEM), MenuItemDetails.class);
        String lineJson = requireArguments().getString(CommonConstants.ORDER_ITEM);
        OrderItemDto line = JsonUtils.fromJson(lineJson, OrderItemDto.class);
        // A line with no quantity starts the counter at 1.
        quantity = line.quantity != null ? line.quantity : 1;
        ((TextView) findView(R.id.modifiers_name)).setText(item.name);
        TextView count = findView(R.id.modifiers_quantity);
        count.setText(String.valueOf(quantity));
        // No upper bound: each tap adds one.
        setOnClickListener(R.id.modifiers_add, v -> count.setText(String.valueOf(++quantity)));
        // Never below 1: from 2 one tap gives 1, and a further tap keeps 1.
        setOnClickListener(R.id.modifiers_remove, v -> count.setText(String.valueOf(quantity = Math.max(1, quantity - 1))));
        setOnClickListener(R.id.modifiers_done, v -> {
            // The counter is written into the parsed item before sending. The line JSON goes as
            // the modifier info and the line's id says which line it replaces, as in
            // MenuItemFragment.
            item.quantity = quantity;
            ((OrderPresenterContract) ((OrderActivityPresenterProvider) requireActivity()).getPresenter()).onMenuItemChosen(item,
                    BigDecimal.ONE, new ModifierInfo(lineJson, BigDecimal.ZERO, null), null, line.orderItemId);
        });
    }
}

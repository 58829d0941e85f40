package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;

import java.math.BigDecimal;

/** An order line's modifiers, up to the store's modifier depth. */
public class ModifiersFragment extends BaseFragment {

    /** The host of the modifiers screen. */
    public interface ModifiersCallbacks {
    }

    public static ModifiersFragment newInstance(String itemJson, int modifiersDepth, BigDecimal weight, OrderItemDto orderItem) {
        Bundle args = new Bundle();
        args.putString("menuItem", itemJson);
        args.putInt("modifiers_depth", modifiersDepth);
        args.putSerializable("extra_weight", weight);
        args.putString("order_item", JsonUtils.getGson().toJson(orderItem));
        ModifiersFragment fragment = new ModifiersFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

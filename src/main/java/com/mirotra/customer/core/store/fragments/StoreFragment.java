package com.mirotra.customer.core.store.fragments;

import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** A store's screen; newInstance(null) is the current store's (the one store of a single-store tenant). */
public class StoreFragment extends CommonFragment {

    public static StoreFragment newInstance(String storeId) {
        return withLayout(new StoreFragment(), R.layout.common_f);
    }

    @Override
    protected int getLabelRes() {
        return R.string.store_label;
    }
}

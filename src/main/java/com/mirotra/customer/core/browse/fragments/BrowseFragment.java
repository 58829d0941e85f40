package com.mirotra.customer.core.browse.fragments;

import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** Browsing the tenant's stores: here the current store's name and contact. */
public class BrowseFragment extends CommonFragment {

    public static BrowseFragment newInstance() {
        return withLayout(new BrowseFragment(), R.layout.common_f);
    }

    @Override
    protected int getLabelRes() {
        return R.string.browse_label;
    }
}

package com.mirotra.customer.core.browse.fragments;

import com.mirotra.customer.core.base.fragments.BaseFragment;

/** The stores on a map. */
public class StoreListOnMapFragment extends BaseFragment {
    public static StoreListOnMapFragment newInstance() {
        return new StoreListOnMapFragment();
    }
}

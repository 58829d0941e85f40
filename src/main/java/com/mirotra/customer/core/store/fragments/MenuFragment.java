package com.mirotra.customer.core.store.fragments;

import com.mirotra.customer.core.base.fragments.BaseFragment;

/** A store's menu. */
public class MenuFragment extends BaseFragment {
    public static MenuFragment newInstance() {
        return new MenuFragment();
    }
}

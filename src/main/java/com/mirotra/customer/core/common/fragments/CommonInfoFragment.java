/*
 * Uses the same layout and store display as CommonFragment. Only the label resource differs.
 */
package com.mirotra.customer.core.common.fragments;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The first screen of a store that only informs (no ordering): its name and contact. */
public class CommonInfoFragment extends CommonFragment {

    public static CommonInfoFragment newInstance() {
        return withLayout(new CommonInfoFragment(), R.layout.common_f);
    }

    @Override
    protected int getLabelRes() {
        return R.string.common_info_label;
    }
}

package com.mirotra.customer.core.order.fragments;

import com.mirotra.customer.core.base.fragments.BaseFragment;

/** A table chosen on the floor plan, shown over it. */
public class TableSelectionFragment extends BaseFragment {
}

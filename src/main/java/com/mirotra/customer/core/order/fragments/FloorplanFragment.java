package com.mirotra.customer.core.order.fragments;

/** FloorPlanFragment under the spelling the presenter contract uses. */
public class FloorplanFragment extends FloorPlanFragment {
}

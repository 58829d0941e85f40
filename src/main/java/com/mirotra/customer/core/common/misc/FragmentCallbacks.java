/*
 * Lets a fragment be told which table was chosen on which floor plan view.
 */
package com.mirotra.customer.core.common.misc;

import com.mirotra.customer.core.common.views.floorplan.FloorplanView;

import floorplan.FloorTable;

/** Hears of a table chosen on a floor plan. */
public interface FragmentCallbacks {
    void onTableSelected(FloorplanView floorplan, FloorTable table);
}

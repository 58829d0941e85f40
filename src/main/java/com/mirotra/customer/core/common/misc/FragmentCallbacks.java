package com.mirotra.customer.core.common.misc;

import com.mirotra.customer.core.common.views.floorplan.FloorplanView;

import floorplan.FloorTable;

/** Hears of a table chosen on a floor plan; selectTable is onTableSelected under the floor plan's name. */
public interface FragmentCallbacks {
    void onTableSelected(FloorplanView floorplan, FloorTable table);

    default void selectTable(FloorplanView floorplan, FloorTable table) {
        onTableSelected(floorplan, table);
    }
}

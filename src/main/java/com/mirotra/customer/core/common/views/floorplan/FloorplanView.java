package com.mirotra.customer.core.common.views.floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mirotra.customer.core.common.misc.FragmentCallbacks;
import com.mirotra.customer.core.order.network.dtos.TableOrder;

import java.util.List;

import floorplan.FloorPlan;

/** A room's floor plan with its tables; a tapped table goes to the callbacks. */
public class FloorplanView extends FrameLayout {
    protected FloorPlan floorplan;
    protected FragmentCallbacks callbacks;
    protected List<TableOrder> tableOrders;
    protected String selectedTableId;
    protected boolean showTableNumbers = true;

    public FloorplanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowTableNumbers(boolean show) {
        showTableNumbers = show;
    }

    public void setFloorplan(FloorPlan floorplan, FragmentCallbacks callbacks, List<TableOrder> tableOrders) {
        this.floorplan = floorplan;
        this.callbacks = callbacks;
        this.tableOrders = tableOrders;
    }

    public void setSelectedTableId(String tableId) {
        selectedTableId = tableId;
    }
}

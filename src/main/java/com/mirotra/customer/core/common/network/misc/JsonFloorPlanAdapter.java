/*
 * After Gson builds a FloorPlan, measures the box that holds its tables and points and stores that
 * box's size, then moves every table and point so the box starts at the origin.
 */
package com.mirotra.customer.core.common.network.misc;

import android.graphics.Rect;

import floorplan.FloorPlan;
import floorplan.FloorPoint;
import floorplan.FloorTable;

public class JsonFloorPlanAdapter extends CustomizedTypeAdapterFactory<FloorPlan> {
	public JsonFloorPlanAdapter() {
		super(FloorPlan.class);
	}

	@Override
	protected void afterRead(FloorPlan floorPlan) {
		if(floorPlan==null) {
			return;
		}
		Rect tablesRect = new Rect();
		if(floorPlan.tables != null && !floorPlan.tables.isEmpty()) {
			for (FloorTable table : floorPlan.tables) {
				tablesRect.union(table.getBounds());
			}
		}
		Rect pointsRect = new Rect();
		if(floorPlan.points != null && !floorPlan.points.isEmpty()) {
			// The extremes start from the first point rather than from an empty Rect, which keeps
			// the origin out of the box. Points (10.4, 20.6) and (50, 80) give left 10, top 21,
			// right 50 and bottom 80, so width 40 and height 59.
			FloorPoint firstPoint = floorPlan.points.get(0);
			int left = Math.round(firstPoint.x);
			int top = Math.round(firstPoint.y);
			int right = left;
			int bottom = top;
			for (FloorPoint point : floorPlan.points) {
				left = Math.min(left, Math.round(point.x));
				top = Math.min(top, Math.round(point.y));
				right = Math.max(right, Math.round(point.x));
				bottom = Math.max(bottom, Math.round(point.y));
			}
			pointsRect.set(left, top, right, bottom);
		}

		// Rect.union ignores an empty rectangle and copies into an empty one, so a plan with only
		// tables or only points still gets that set's box.
		pointsRect.union(tablesRect);

		floorPlan.width = pointsRect.width();
		floorPlan.height = pointsRect.height();
		if(pointsRect.top == 0 && pointsRect.left == 0) {
			return;
		}
		// shift everything so the plan starts at the origin
		if(floorPlan.tables != null) {
			for (FloorTable table : floorPlan.tables) {
				table.x -= pointsRect.left;
				table.y -= pointsRect.top;
			}
		}
		if(floorPlan.points != null) {
			for (FloorPoint point : floorPlan.points) {
				point.x -= pointsRect.left;
				point.y -= pointsRect.top;
			}
		}
	}
}

/*
 * Draws a floor plan onto a FrameLayout and turns taps into table choices. fit() works out the
 * scale and offset that center the plan in the view. bounds() maps each table through them into
 * view pixels. onDraw and onTouchEvent both call fit() first, so drawing and hit testing use the
 * same mapping. A table's color depends on selectedTableId and on whether any entry in tableOrders
 * names its id.
 */
package com.mirotra.customer.core.common.views.floorplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.misc.FragmentCallbacks;
import com.mirotra.customer.core.order.network.dtos.TableOrder;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.List;

import floorplan.FloorPlan;
import floorplan.FloorPoint;
import floorplan.FloorTable;

/**
 * A room's floor plan, scaled to fit the view: its outline and its tables (free, taken, chosen). With callbacks, a free
 * table tapped is chosen and goes to them; a taken one is refused.
 */
public class FloorplanView extends FrameLayout {
    protected FloorPlan floorplan;
    protected FragmentCallbacks callbacks;
    protected List<TableOrder> tableOrders;
    protected String selectedTableId;
    protected boolean showTableNumbers = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Plan-to-view mapping written by fit(). bounds() and the outline read these fields, so they
     * hold the values of the last successful fit.
     */
    private float scale, left, top;

    public FloorplanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup such as FrameLayout skips onDraw by default, and without this call the plan
        // would never be drawn.
        setWillNotDraw(false);
        // Center alignment makes drawText's x the middle of the text, so each number lands on its
        // table's center.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowTableNumbers(boolean show) {
        showTableNumbers = show;
        invalidate();
    }

    public void setFloorplan(FloorPlan floorplan, FragmentCallbacks callbacks, List<TableOrder> tableOrders) {
        this.floorplan = floorplan;
        this.callbacks = callbacks;
        this.tableOrders = tableOrders;
        invalidate();
    }

    public void setSelectedTableId(String tableId) {
        selectedTableId = tableId;
        invalidate();
    }

    /** Whether the plan can be drawn; sets the scale and the plan's top left corner on the view. */
    private boolean fit() {
        // Nothing can be mapped when the plan is missing, when it has no area, or when the view
        // has not been laid out yet.
        if (floorplan == null || floorplan.width <= 0 || floorplan.height <= 0 || getWidth() == 0) {
            return false;
        }
        float margin = 4 * getResources().getDisplayMetrics().density;
        // Taking the smaller of the two axis scales keeps the whole plan inside a 4 dp margin and
        // keeps its aspect ratio. Example: a 400 x 300 px view at density 2 has an 8 px margin. A
        // 100 x 50 plan gives min(384 / 100, 284 / 50) = 3.84, so left = (400 - 384) / 2 = 8 and
        // top = (300 - 192) / 2 = 54.
        scale = Math.min((getWidth() - 2 * margin) / floorplan.width, (getHeight() - 2 * margin) / floorplan.height);
        left = (getWidth() - floorplan.width * scale) / 2;
        top = (getHeight() - floorplan.height * scale) / 2;
        return true;
    }

    private RectF bounds(FloorTable table) {
        return new RectF(left + table.x * scale, top + table.y * scale,
                left + (table.x + table.width) * scale, top + (table.y + table.height) * scale);
    }

    private boolean isTaken(FloorTable table) {
        if (tableOrders != null) {
            for (TableOrder order : tableOrders) {
                if (table.id.equals(order.tableId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!fit()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.DKGRAY);
        // An outline needs at least two points. The first point starts the path, each later point
        // adds a line, and close() joins the last point back to the first.
        if (floorplan.points != null && floorplan.points.size() > 1) {
            Path outline = new Path();
            for (FloorPoint point : floorplan.points) {
                if (outline.isEmpty()) {
                    outline.moveTo(left + point.x * scale, top + point.y * scale);
                } else {
                    outline.lineTo(left + point.x * scale, top + point.y * scale);
                }
            }
            outline.close();
            canvas.drawPath(outline, paint);
        }
        if (floorplan.tables == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        for (FloorTable table : floorplan.tables) {
            RectF bounds = bounds(table);
            // The selected color is checked first, so a chosen table shows as chosen even if an
            // order also names it.
            paint.setColor(table.id.equals(selectedTableId) ? Color.rgb(0xF9, 0xA8, 0x25)
                    : isTaken(table) ? Color.GRAY : Color.rgb(0x2E, 0x7D, 0x32));
            canvas.drawRect(bounds, paint);
            if (showTableNumbers && table.number != null) {
                paint.setColor(Color.WHITE);
                // drawText takes the baseline, not the center, so the text (half the table's
                // height) is moved down by a sixth of that height. Example: a 60 px tall table
                // gets 30 px text with its baseline 10 px below the center.
                paint.setTextSize(bounds.height() / 2);
                canvas.drawText(table.number, bounds.centerX(), bounds.centerY() + bounds.height() / 6, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callbacks == null || !fit()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && floorplan.tables != null) {
            for (FloorTable table : floorplan.tables) {
                // The first table in list order that contains the point wins, so where tables
                // overlap, the earlier one is picked.
                if (bounds(table).contains(event.getX(), event.getY())) {
                    if (isTaken(table)) {
                        MessageHelper.showToast(getContext(), R.string.floorplan_table_taken);
                    } else {
                        setSelectedTableId(table.id);
                        callbacks.onTableSelected(this, table);
                    }
                    break;
                }
            }
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, so the ACTION_UP arrives here.
        return true;
    }
}

/*
 * Lists floor plans, each row showing its name, table count and a FloorplanView drawn with that
 * plan's table orders and the selected table. Table orders come from a map keyed by floor plan id
 * and are looked up per row at bind time. Tapping a row reports the plan to the
 * AddressSelectListener, if one was set.
 */
package com.mirotra.customer.core.order.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.views.floorplan.FloorplanView;
import com.mirotra.customer.core.order.network.dtos.TableOrder;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import floorplan.FloorPlan;
import listeners.AddressSelectListener;

import java.util.List;
import java.util.Map;

public class FloorplanAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FloorPlan> items;
    private String selectedTableId;
    /**
     * Keyed by FloorPlan.id; a plan with no entry, or a null map, is drawn with no orders.
     */
    private Map<String, // floorplan id
            List<TableOrder>> tableOrders;
    private AddressSelectListener listener;

    public FloorplanAdapter(Context context, List<FloorPlan> items, String selectedTableId, Map<String, List<TableOrder>> tableOrders) {
        this.context = context;
        this.items = items;
        this.selectedTableId = selectedTableId;
        this.tableOrders = tableOrders;
    }

    /**
     * Taps before setOnItemClickListener, or after it is set to null, are ignored.
     */
    private void onItemClick(FloorPlan item, View v) {
        if(listener != null) {
            listener.onFloorplanSelected(item);
        }
    }

    public void bindFloorplan(final FloorplanViewHolder holder, int position) {
        final FloorPlan floorplan = items.get(position);
        holder.nameText.setText(floorplan.name);
        // A plan whose tables list is null counts as 0 tables.
        holder.tablesText.setText(context.getString(R.string.total_tables_number_template,
                floorplan.tables != null ? floorplan.tables.size() : 0));
        holder.floorplan.setShowTableNumbers(false);
        holder.floorplan.setFloorplan(floorplan, null, tableOrders != null ? tableOrders.get(floorplan.id) : null);
        // The same selectedTableId goes to every row, whichever plan holds that table.
        holder.floorplan.setSelectedTableId(selectedTableId);
        // The lambda captures this row's plan, so a recycled holder reports the plan it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> onItemClick(floorplan, v));
    }

    @Override
    public FloorplanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.order_li_floorplan, parent, false);
        return new FloorplanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row comes from onCreateViewHolder as a FloorplanViewHolder, so this cast holds.
        bindFloorplan((FloorplanViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    static class FloorplanViewHolder extends SimpleViewHolder {

        TextView nameText, tablesText;
        FloorplanView floorplan;

        FloorplanViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            floorplan = findView(R.id.floorplan);
            nameText = findView(R.id.floorplan_name);
            tablesText = findView(R.id.floorplan_tables);
        }
    }
}

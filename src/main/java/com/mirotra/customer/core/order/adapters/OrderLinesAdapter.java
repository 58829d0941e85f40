/*
 * Base RecyclerView adapter for order screens. Subclasses build a list of two-string rows (title,
 * value) and pass it to setLines, which replaces the adapter's own copy and redraws everything.
 * itemLines supplies the shared item rows, and each bound row fills the title and value views of
 * order_li_line.
 */
package com.mirotra.customer.core.order.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

/** An order shown as lines of a title and a value: its items with their prices, and what the order adds. */
public abstract class OrderLinesAdapter extends RecyclerView.Adapter<OrderLinesAdapter.LineHolder> {
    protected final Context context;
    /**
     * Each entry is a two-element array: [0] is the title and [1] is the value, and
     * onBindViewHolder reads both.
     */
    private final List<String[]> lines = new ArrayList<>();

    protected OrderLinesAdapter(Context context) {
        this.context = context;
    }

    /** Shows these lines in place of the earlier ones. */
    protected void setLines(List<String[]> newLines) {
        lines.clear();
        // The rows are copied, so later changes to the caller's list do not reach the adapter
        // until setLines is called again.
        lines.addAll(newLines);
        // The row count can change freely between calls, so the whole list is redrawn rather than
        // individual rows.
        notifyDataSetChanged();
    }

    /** One line per item: "quantity × name" and the line's total. */
    protected List<String[]> itemLines(List<OrderItemDto> items, StoreDto store) {
        List<String[]> result = new ArrayList<>();
        if (items != null) {
            for (OrderItemDto item : items) {
                // A null quantity counts as 1, and a null price leaves the value blank. When items
                // is null, the result is an empty list.
                int quantity = item.quantity != null ? item.quantity : 1;
                result.add(new String[]{context.getString(R.string.order_item_quantity, quantity, item.name),
                        item.totalPrice != null ? DisplayFormatter.formatStorePrice(item.totalPrice, store) : ""});
            }
        }
        return result;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_li_line, parent, false));
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        holder.title.setText(lines.get(position)[0]);
        holder.value.setText(lines.get(position)[1]);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends SimpleViewHolder {
        TextView title;
        TextView value;

        LineHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            title = findView(R.id.line_title);
            value = findView(R.id.line_value);
        }
    }
}

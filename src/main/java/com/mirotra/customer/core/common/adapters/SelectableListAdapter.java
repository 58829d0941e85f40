/*
 * Shows a list of Regions with a checkmark on at most one row. setItems stores the list and finds
 * the selected row by matching region id. A row click goes through setSelected, which redraws the
 * old and new rows and tells the listener the new position. Row ids come from region ids, and
 * setHasStableIds is switched on.
 */
package com.mirotra.customer.core.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.store.network.dtos.Region;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.List;

public class SelectableListAdapter extends RecyclerView.Adapter<SelectableListAdapter.TitleViewHolder> {

    private List<Region> items;
    private SelectionListener listener;
    /**
     * Null means no row is selected; bindTitle compares it against each bound position to show the
     * checkmark.
     */
    private Integer selectedPosition;

    public SelectableListAdapter(SelectionListener listener) {
        this.listener = listener;

        // RecyclerView refuses to change stable-id mode once observers are registered, so this is
        // set in the constructor before the adapter is attached.
        setHasStableIds(true);
    }

    private void setSelected(int index) {
        if (selectedPosition != null) {
            // The previous row is redrawn so bindTitle hides its checkmark.
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = index;
        notifyItemChanged(index);

        if (listener != null) {
            // The listener receives a position, not a Region; getItem turns it back into the
            // region.
            listener.onItemSelected(selectedPosition);
        }
    }

    public Region getItem(int index) {
        // A null list or an index at or past the end yields null, and bindTitle then leaves the
        // row unchanged.
        if (items == null || items.size() <= index) {
            return null;
        }
        return items.get(index);
    }

    public void bindTitle(TitleViewHolder holder, int index) {
        Region item = getItem(index);
        if (item != null) {
            holder.title.setText(item.name);
            holder.checkmark.setVisibility(selectedPosition != null && selectedPosition == index ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener((v) -> onItemClicked(holder, v));
        }
    }

    @Override
    public long getItemId(int position) {
        Region item = getItem(position);
        // Rows with no item report -1.
        return item != null ? item.id.hashCode() : -1;
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_li_title_checkmark, parent, false);
        return new TitleViewHolder(v);
    }

    public void setItems(List<Region> items, String selectedId) {
        this.items = items;

        selectedPosition = null;
        // An id with no match leaves nothing selected; with duplicate ids the first match wins.
        if (selectedId != null && items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                Region item = items.get(i);
                if (selectedId.equals(item.id)) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        bindTitle(holder, position);
    }

    private void onItemClicked(TitleViewHolder holder, View v) {
        // A row being removed or not yet laid out after new items has no position to select.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            setSelected(holder.getAdapterPosition());
        }
    }

    static class TitleViewHolder extends SimpleViewHolder {

        TextView title;
        ImageView checkmark;

        @Override
        protected void initViews() {
            title = findView(R.id.common_li_title);
            checkmark = findView(R.id.common_li_icon);
        }

        TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}

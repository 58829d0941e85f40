/*
 * Shows promo code strings in a RecyclerView, one row per code, and reports a long press on a row
 * to an ItemClickListener by position. setItems swaps in the whole list and triggers a full
 * refresh. getItemCount, getItem and getItemId all read that same list and treat a null list as
 * empty. Each row reuses a generic icon, title and subtitle layout, with the subtitle hidden and a
 * fixed promo icon.
 */
package com.mirotra.customer.core.order.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.ItemClickListener;
import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.List;

/**
 * Promo codes recycler view adapter
 */

public class PromoCodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed to setItems; null until the first call.
     */
    private List<String> items;
    private ItemClickListener listener;

    static class PromoCodeViewHolder extends SimpleViewHolder {
        TextView titleView;
        ImageView iconView;

        PromoCodeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            titleView = findView(android.R.id.title);
            TextView subtitleView = findView(android.R.id.text1);
            subtitleView.setVisibility(View.GONE);
            iconView = findView(android.R.id.icon);
            iconView.setImageResource(R.drawable.ic_promocode);
        }
    }

    /**
     * Stable ids are on, so getItemId must give a code the same id across refreshes; it derives
     * the id from the string itself.
     */
    public PromoCodesAdapter(ItemClickListener listener) {
        this.listener = listener;
        setHasStableIds(true);
    }

    private boolean notifyLongClick(int position) {
        if (listener != null) {
            listener.onPromoCodeRemoveClick(position);
        }
        // Always returns true, so the long press counts as handled even when no listener is set.
        return true;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public String getItem(int position) {
        // Positions at or past the end give null instead of throwing; for example, with 2 items,
        // position 2 returns null.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        String item = getItem(position);
        // The code's int hash widened to long, so equal strings get equal ids; a position with no
        // item gives NO_ID.
        return item != null ? item.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public @NonNull PromoCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_li_icon_title_subtitle, parent, false);
        return new PromoCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        bindItem((PromoCodeViewHolder) holder, position);
    }

    public void bindItem(PromoCodeViewHolder holder, int position) {
        String item = getItem(position);
        if (item != null) {
            holder.titleView.setText(item);
            // The lambda reads the holder's adapter position at press time, not the bound
            // position, so it stays correct after rows move without a rebind.
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(holder, view));
        }
    }

    private boolean onItemLongClick(PromoCodeViewHolder holder, View view) {
        final int position = holder.getAdapterPosition();
        return notifyLongClick(position);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}

/*
 * Binds PagedList items to rows inflated from common_li_paged_item. The Binder given at
 * construction fills each row's text, and the click listener receives the tapped item. Items are
 * diffed by reference.
 */
package com.mirotra.customer.core.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The rows of a paged list: a title and a text for each item, as the binder fills them; a tap goes to the listener. */
public class PagedItemsAdapter<T> extends PagedListAdapter<T, PagedItemsAdapter.ItemViewHolder> {

    public interface Binder<T> {
        void bind(T item, TextView title, TextView text);
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }

    private final Binder<T> binder;
    private final ItemClickListener<T> clickListener;

    public PagedItemsAdapter(Binder<T> binder, ItemClickListener<T> clickListener) {
        super(new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                // Identity comparison means a reloaded page of equal but new objects counts as
                // all-new items, so every row is rebound.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                return oldItem == newItem;
            }
        });
        this.binder = binder;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_li_paged_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        T item = getItem(position);
        // The item is null when the paged list uses placeholders and it is not loaded yet. Such a
        // row is then left as it was.
        if (item != null) {
            binder.bind(item, holder.title, holder.text);
            // The lambda captures this item, so each bind replaces the row's click target with the
            // item now shown in it.
            holder.setClickListener(holder.itemView, v -> clickListener.onItemClick(item));
        }
    }

    /**
     * Holds the title and text views that onBindViewHolder hands to the binder.
     */
    public static class ItemViewHolder extends SimpleViewHolder {
        TextView title;
        TextView text;

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            title = findView(R.id.item_title);
            text = findView(R.id.item_text);
        }
    }
}

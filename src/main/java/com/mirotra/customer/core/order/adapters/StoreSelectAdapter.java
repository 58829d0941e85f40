/*
 * Lists stores to choose from. Each row's text is built from the store's name and address, its
 * distance to the fragment's selected address, and a closed notice derived from the filter value
 * and date given at construction. setStores wraps every StoreDto in a StoreListItem tagged with a
 * ViewType. The enum ordinal serves as the RecyclerView view type, and onCreateViewHolder maps it
 * back to a layout and a holder factory. Holders keep the adapter, to reach its fragment, filter,
 * date and listener, and the item from their latest bind, so row and info-icon clicks report that
 * store.
 */
package com.mirotra.customer.core.order.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.FeatureFlags;
import com.mirotra.customer.core.common.helpers.PriceFormatter;
import com.mirotra.customer.core.common.helpers.text.SpannableTextBuilder;
import com.mirotra.customer.core.common.helpers.text.TextStyles;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.order.fragments.OrderFragment;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoreSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each constant carries its row layout and overrides createViewHolder. The base version
     * returns null, so a constant without an override would hand onCreateViewHolder a null holder.
     */
    public enum ViewType {
        STORE(R.layout.store_li_store_select) {
            @Override
            public ItemViewHolder createViewHolder(View view, StoreSelectAdapter adapter) {
                return new StoreViewHolder(view, adapter);
            }
        };
        /**
         * Cached copy of values(), so get does not allocate a new array on each holder creation;
         * it is indexed by the ordinal from getItemViewType.
         */
        private static ViewType[] VALUES = values();

        public static ViewType get(int pos) {
            return VALUES[pos];
        }

        public int layoutId;

        ViewType(int layoutId) {
            this.layoutId = layoutId;
        }

        public ItemViewHolder createViewHolder(View view, StoreSelectAdapter adapter) {
            return null;
        }
    }

    private List<StoreListItem> items = new ArrayList<>();
    private final OrderFragment fragment;
    private final OrderFragment.StoreSelectListener listener;
    /**
     * Fixed for the adapter's lifetime and passed to every closed-status check.
     */
    private final String filterValue;
    /**
     * When null, closed status is checked against the current time at each bind.
     */
    private final Date date;

    public StoreSelectAdapter(OrderFragment fragment, String filterValue, Date date) {
        this.fragment = fragment;
        this.filterValue = filterValue;
        this.date = date;
        // Read once here, so a listener later set on the fragment is not seen by this adapter.
        this.listener = fragment.getStoreSelectListener();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewType type = ViewType.get(viewType);
        final View view = LayoutInflater.from(parent.getContext()).inflate(type.layoutId, parent, false);
        return type.createViewHolder(view, this);
    }

    public void setStores(List<StoreDto> stores) {
        // Builds a fresh list and replaces the field instead of mutating the current one, then
        // redraws every row.
        ArrayList<StoreListItem> items = new ArrayList<>();
        for (StoreDto store : stores) {
            items.add(StoreListItem.fromStore(store));
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinal of the row's ViewType; with STORE the only constant, every row returns 0.
        return items.get(position).type.ordinal();
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public static class StoreViewHolder extends ItemViewHolder {
        private TextView nameView;

        private ImageView infoIconView;

        public StoreViewHolder(View view, StoreSelectAdapter adapter) {
            super(view, adapter);
            // Both handlers read the item field set in bind, so they report whichever store the
            // holder shows at click time.
            view.setOnClickListener(view1 -> onItemClicked(adapter, view1));
            // infoIconView has to be assigned by initViews before this constructor body runs, or
            // this line throws.
            infoIconView.setOnClickListener(view1 -> onInfoClicked(adapter, view1));
        }

        /**
         * Returns null when the store is open at the moment checked. Otherwise it gives the
         * "closed now" text when the adapter has no date, or the "closed at" text plus the
         * formatted time of the given date.
         */
        private String getClosedMessage(StoreDto store, String filterValue, Date date) {
            final boolean useCurrentDate = date == null;
            if (useCurrentDate) {
                date = new Date();
            }
            // Opening hours are judged for the filter parsed from the adapter's filter value.
            OrderDto.Filter filter = OrderDto.Filter.fromFilterValue(filterValue);
            if (store.isOpenAt(date, filter)) {
                return null;
            } else {
                if (useCurrentDate) {
                    return itemView.getContext().getString(R.string.store_closed_now);
                } else {
                    return itemView.getContext().getString(R.string.store_closed_at) + " " + DisplayFormatter.formatTimeOnly(date);
                }
            }
        }

        @Override
        protected void initViews() {
            nameView = findView(R.id.store_name);
            infoIconView = findView(R.id.info_icon);
        }

        @Override
        public void bind(StoreListItem item) {
            super.bind(item);
            final StoreDto store = item.store;
            // The first line is the name, plus extended info when the feature flag is on; the
            // second line is the address in a light style.
            SpannableTextBuilder builder = new SpannableTextBuilder()
                .append(store.name + (FeatureFlags.isExtendedInfoEnabled() ? " " + store.getExtendedInfo() : "") + "\n")
                .startStyle(TextStyles.create(itemView.getContext(), "sans-serif-light", Typeface.NORMAL, R.color.text_color))
                .append(DisplayFormatter.formatStoreAddress(store.address))
                .endStyle();

            Address address = adapter.fragment.getSelectedAddress();
            // With no selected address a null location is passed; a null distance means no
            // distance line is shown.
            Float distance = store.getDistanceTo(address != null ? address.getLocation() : null);
            if (distance != null) {
                builder.append("\n" + PriceFormatter.formatDistance(distance, itemView.getContext()));
            }

            // apply store status message
            String statusMessage = getClosedMessage(store, adapter.filterValue, adapter.date);
            // When a distance is shown, the notice follows it on the same line after a space, as
            // in "1.2 km Closed now". Otherwise a space and a line break put it on its own line
            // under the address.
            if (statusMessage != null && !statusMessage.isEmpty()) {
                builder
                    .startStyle(TextStyles.create(itemView.getContext(), "sans-serif-medium", Typeface.BOLD, R.color.text_closed))
                    .append(" " + (distance == null ? "\n" + statusMessage : statusMessage));
            }

            nameView.setText(builder.build());
        }

        private void onItemClicked(StoreSelectAdapter adapter, View view) {
            adapter.listener.onStoreClicked(item.store);
        }

        private void onInfoClicked(StoreSelectAdapter adapter, View view) {
            adapter.listener.onInfoClicked(item.store);
        }
    }

    /**
     * Base holder that keeps the owning adapter and the last bound item; subclasses call
     * super.bind so item is set before they use it.
     */
    public static class ItemViewHolder extends SimpleViewHolder {
        protected final StoreSelectAdapter adapter;
        protected StoreListItem item;

        public ItemViewHolder(View view, StoreSelectAdapter adapter) {
            super(view);
            this.adapter = adapter;
        }

        public void bind(StoreListItem item) {
            this.item = item;
        }
    }

    /**
     * Row model: type picks the layout and holder, and store is set only by fromStore, which
     * always uses STORE.
     */
    public static class StoreListItem {
        public ViewType type;
        public StoreDto store;

        public StoreListItem(ViewType type) {
            this.type = type;
        }

        public static StoreListItem fromStore(StoreDto store) {
            StoreListItem item = new StoreListItem(ViewType.STORE);
            item.store = store;
            return item;
        }
    }
}

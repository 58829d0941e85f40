package com.mirotra.customer.core.payment.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.helpers.ResourceHelper;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import rh.b_2;

/**
 * Each row is a PaymentInstrument, laid out as a plain row or a promoted row. Click and long-click
 * go to listeners that the host sets.
 */
public class PaymentTypeAdapter extends RecyclerView.Adapter {
    private final List<PaymentItem> items;
    private final Context context;
    /**
     * Package-private so the view holders can read it. Holders read both listeners at click time,
     * so setting one after binding still takes effect.
     */
    b_2 clickListener;
    private b_2 longClickListener;

    public PaymentTypeAdapter(List<PaymentInstrument> instruments, Context context) {
        this.items = buildItems(instruments);
        this.context = context;
    }

    /**
     * Keeps the input order and makes one item per instrument. An empty list gives an empty
     * adapter.
     */
    private List<PaymentItem> buildItems(List<PaymentInstrument> instruments) {
        List<PaymentItem> result = new ArrayList<>();
        for (PaymentInstrument instrument : instruments) {
            if (instrument.isPromoted()) {
                result.add(new PaymentItem(instrument, ItemType.PROMOTED_PAYMENT_TYPE));
            } else {
                result.add(new PaymentItem(instrument, ItemType.PAYMENT_TYPE));
            }
        }

        return result;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must come from getItemViewType. Any other id makes getById return null, and the
        // next line then fails.
        ItemType type = ItemType.getById(viewType);

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(type.layoutRes, parent, false);

        return type.getViewHolder(view, this);
    }

    public void bindItem(PaymentViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.id;
    }

    public void setClickListener(b_2<PaymentInstrument> listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(b_2<PaymentInstrument> listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PaymentViewHolder subclasses.
        bindItem((PaymentViewHolder) holder, position);
    }

    private static class PaymentItem {
        public final PaymentInstrument instrument;
        public final ItemType type;

        public PaymentItem(PaymentInstrument instrument, ItemType type) {
            this.instrument = instrument;
            this.type = type;
        }
    }

    /**
     * Base class for both row layouts, so the adapter binds any row the same way.
     */
    abstract static class PaymentViewHolder extends SimpleViewHolder {
        public PaymentViewHolder(View view) {
            super(view);
        }

        public abstract void bind(PaymentItem item);
    }

    static class PromotedViewHolder extends PaymentViewHolder {
        private final PaymentTypeAdapter adapter;
        private TextView title;
        private TextView details;
        private ImageView icon;
        private View selectableRow;

        PromotedViewHolder(View view, PaymentTypeAdapter adapter) {
            super(view);
            this.adapter = adapter;
        }

        private void onRowClick(PaymentItem item, View v) {
            if(adapter.clickListener != null) {
                adapter.clickListener.a(item.instrument);
            }
        }

        /**
         * Returns true only when a long-click listener took the event. Otherwise it reports the
         * long press as not consumed.
         */
        private boolean onRowLongClick(PaymentItem item, View v) {
            if(adapter.longClickListener != null) {
                adapter.longClickListener.a(item.instrument);
                return true;
            }

            return false;
        }

        @Override
        protected void initViews() {
            icon = findView(R.id.icon);
            title = findView(R.id.title);
            details = findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(PaymentItem item) {
            title.setText(item.instrument.getTitle(itemView.getContext()));
            details.setText(item.instrument.getDetails(itemView.getContext()));

            int iconRes = item.instrument.getIconRes();
            icon.setImageDrawable(ResourceHelper.getTintedDrawable(iconRes, R.color.icon_color_primary));

            if (!TextUtils.isEmpty(item.instrument.iconUrl)) {
                icon.setImageResource(iconRes);
            } else {
                icon.setBackground(ResourceHelper.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            }

            // Listeners are set again on every bind. Holders are recycled, and each lambda must
            // capture the item now shown, not an earlier one.
            selectableRow.setOnClickListener((v) -> onRowClick(item, v));
            selectableRow.setOnLongClickListener((v) -> onRowLongClick(item, v));
        }
    }

    static class PaymentTypeViewHolder extends PaymentViewHolder {
        private TextView title;
        private TextView details;
        private ImageView icon;
        private final PaymentTypeAdapter adapter;
        private View selectableRow;

        PaymentTypeViewHolder(View view, PaymentTypeAdapter adapter) {
            super(view);
            this.adapter = adapter;
        }

        private void onRowClick(PaymentItem item, View v) {
            if(adapter.clickListener != null) {
                adapter.clickListener.a(item.instrument);
            }
        }

        private boolean onRowLongClick(PaymentItem item, View v) {
            if(adapter.longClickListener != null) {
                adapter.longClickListener.a(item.instrument);
                return true;
            }

            return false;
        }

        @Override
        protected void initViews() {
            icon = findView(R.id.icon);
            title = findView(R.id.title);
            details = findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(PaymentItem item) {
            title.setText(item.instrument.getTitle(itemView.getContext()));
            details.setText(item.instrument.getDetails(itemView.getContext()));

            int iconRes = item.instrument.getIconRes();

            // Background and image are both set on every bind, so a recycled row keeps nothing
            // from its last item.
            icon.setBackground(ResourceHelper.getThemedDrawable(this.adapter.context, R.drawable.rounded_icon, 0));
            icon.setImageDrawable(ResourceHelper.getTintedDrawable(iconRes, R.color.icon_color_primary));

            selectableRow.setOnClickListener((v) -> onRowClick(item, v));
            selectableRow.setOnLongClickListener((v) -> onRowLongClick(item, v));
        }
    }

    /**
     * The enum maps a view-type id to a layout and to the matching view holder factory.
     */
    enum ItemType {
        PAYMENT_TYPE(R.layout.order_li_type_chooser) {
            @Override
            public PaymentViewHolder getViewHolder(View view, PaymentTypeAdapter adapter) {
                return new PaymentTypeViewHolder(view, adapter);
            }
        },
        PROMOTED_PAYMENT_TYPE(R.layout.order_li_payment_promoted) {
            @Override
            public PaymentViewHolder getViewHolder(View view, PaymentTypeAdapter adapter) {
                return new PromotedViewHolder(view, adapter);
            }
        };

        public final int id;
        public final int layoutRes;

        /**
         * Linear scan over two values. Returns null for an id no constant owns.
         */
        public static ItemType getById(int id) {
            for (ItemType type: values()) {
                if (id == type.id) {
                    return type;
                }
            }

            return null;
        }

        ItemType(int layoutRes) {
            this.layoutRes = layoutRes;
            // Ids follow declaration order: PAYMENT_TYPE gets 0 and PROMOTED_PAYMENT_TYPE gets 1.
            // Reordering the constants swaps them.
            this.id = IdCounter.nextId++;
        }

        public abstract PaymentViewHolder getViewHolder(View view, PaymentTypeAdapter adapter);

        /**
         * Held in a nested class because an enum constructor may not read the enum's own
         * non-constant static fields.
         */
        private static class IdCounter {
            public static int nextId = 0;
        }
    }
}

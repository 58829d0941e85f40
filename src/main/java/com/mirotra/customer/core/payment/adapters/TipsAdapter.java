/*
 * Lists tip percentages, each with the tip amount it yields on a fixed base amount, and tracks one
 * selected tip. The constructor turns the tips response into TipItem objects and selects the first
 * one. Tapping a row calls selectItem, which moves the selected flag and asks RecyclerView to
 * rebind the old and new rows. getSelectedItem exposes the current choice to callers.
 */
package com.mirotra.customer.core.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.ResourceHelper;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.order.network.dtos.TipDto;
import com.mirotra.customer.core.payment.models.TipItem;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import we.TipsResponse;

public class TipsAdapter extends RecyclerView.Adapter {
    private final Currency currency;
    private final BigDecimal amount;
    /**
     * Each TipItem carries its own selected flag; selectItem keeps at most one of them true.
     */
    private List<TipItem> items;
    private Context context;

    private TipItem selectedItem;

    public TipsAdapter(TipsResponse tips, BigDecimal amount, Currency currency, Context context) {
        this.amount = amount;
        this.currency = currency;
        items = new ArrayList<>();
        // A null response leaves the list empty and nothing selected, so getSelectedItem then
        // returns null.
        if (tips != null) {
            for (TipDto tipDto : tips.tips) {
                TipItem item = new TipItem(tipDto);
                items.add(item);
            }
        }
        //select first tip by default
        if (!items.isEmpty()) {
            selectItem(items.get(0));
        }
        this.context = context;
    }

    static class TipViewHolder extends SimpleViewHolder {
        private TextView percentText;
        private TextView amountText;
        private ImageView selector;

        private final TipsAdapter adapter;

        public TipViewHolder(View view, TipsAdapter adapter) {
            super(view);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            percentText = findView(R.id.payment_tipsPercentValue);
            amountText = findView(R.id.payment_tipsAmount);
            selector = findView(R.id.payment_tipsSelector);
        }

        public void bind(TipItem item, Currency currency, BigDecimal amount) {
            // The click listener goes on the whole row and is replaced on every bind, since
            // holders are recycled.
            itemView.setOnClickListener(v -> onItemClick(item, v));
            percentText.setText(DisplayFormatter.formatPercentInt(item.percent));
            // intValue drops any fractional part of the percent before it is applied to the base
            // amount.
            amountText.setText(DisplayFormatter.formatCurrency(DisplayFormatter.applyPercent(amount, BigDecimal.valueOf(item.percent.intValue())), currency, true));
            if (item.selected) {
                // The selected row gets an accent rounded background with a checkmark; the other
                // rows get a transparent background and the disabled checkmark.
                selector.setBackground(ResourceHelper.getThemedDrawable(adapter.context, R.drawable.rounded_icon, R.attr.colorAccent));
                selector.setImageDrawable(ResourceHelper.getTintedDrawable(R.drawable.ic_checkmark, R.color.icon_color_secondary));
            } else {
                selector.setBackgroundColor(adapter.context.getResources().getColor(R.color.transparent));
                selector.setImageResource(R.drawable.ic_checkmark_disabled);
            }
        }

        private void onItemClick(TipItem tip, View v) {
            this.adapter.selectItem(tip);
        }
    }

    /**
     * Clears the previous flag and refreshes its row before marking the new one, so picking the
     * same tip again simply refreshes that row twice. Rows are located with indexOf, which
     * compares with equals.
     */
    private void selectItem(TipItem item) {
        if (this.selectedItem != null) {
            this.selectedItem.selected = false;
            notifyItemChanged(items.indexOf(selectedItem));
        }
        this.selectedItem = item;
        this.selectedItem.selected = true;
        notifyItemChanged(items.indexOf(item));
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_li_tips, parent, false);
        return new TipViewHolder(view, this);
    }

    public TipItem getSelectedItem() {
        return selectedItem;
    }

    public void bindItem(TipViewHolder holder, int position) {
        holder.bind(items.get(position), currency, amount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TipViewHolder) holder, position);
    }

}

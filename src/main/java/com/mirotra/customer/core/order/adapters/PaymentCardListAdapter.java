/*
 * Adapts a list of DialogOption entries for a list widget. Each row's layout comes from the
 * option's type, and the row shows a highlight-dependent background, an optional tinted icon, a
 * title and an optional subtitle.
 */
package com.mirotra.customer.core.order.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.common.helpers.ResourceHelper;
import com.mirotra.customer.core.common.misc.DialogOption;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.List;

/**
 * Adapter over dialog options; observers hear of changes only through notifyOptionsChanged and
 * notifyOptionsInvalidated.
 */
public class PaymentCardListAdapter implements ListAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    /**
     * The list is kept as given; after changing it, the owner calls notifyOptionsChanged so
     * attached views redraw.
     */
    private final List<DialogOption> options;
    private final FragmentActivity activity;

    public PaymentCardListAdapter(FragmentActivity activity, List<DialogOption> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DialogOption option = options.get(position);

        // A recycled view is reused as is; the list widget passes back only views of the same
        // getItemViewType, so its layout already matches this option's type.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(option.getType().layoutRes, viewGroup, false);
        }

        // The background is set on every bind, so a reused row that is no longer highlighted loses
        // the highlight color.
        convertView.setBackgroundResource(option.highlighted ? R.color.window_background
                : R.color.window_background_secondary);

        int imageRes = option.getIconRes();
        ImageView imageView = convertView.findViewById(R.id.row_image);
        // A resource id of 0 or less means no icon and hides the image view.
        if (imageRes > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ResourceHelper.getTintedDrawable(imageRes, R.color.icon_color_primary));
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView cardNameView = convertView.findViewById(R.id.rowCardName_text);
        cardNameView.setText(option.getTitle());

        TextView cardNumberView = convertView.findViewById(R.id.rowCardNumber_text);
        String cardNumber = option.getSubtitle();
        // An empty or null subtitle hides the second line; reuse with a subtitle makes it visible
        // again.
        if (TextUtils.isEmpty(cardNumber)) {
            cardNumberView.setVisibility(View.GONE);
        } else {
            cardNumberView.setText(cardNumber);
            cardNumberView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void notifyOptionsChanged() {
        observable.notifyChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public void notifyOptionsInvalidated() {
        observable.notifyInvalidated();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return this.options.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the option's hashCode and are not guaranteed unique; hasStableIds reports
        // false.
        return this.options.get(i).hashCode();
    }

    @Override
    public int getItemViewType(int i) {
        DialogOption option = options.get(i);
        // The type's ordinal serves as the view type, which keeps it within 0 to
        // getViewTypeCount() - 1 as the list widget requires; with three Type values, these run 0
        // to 2.
        return option.getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return DialogOption.Type.values().length;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean isEnabled(int index) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}

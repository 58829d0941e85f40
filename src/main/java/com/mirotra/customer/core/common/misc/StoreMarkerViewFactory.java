/*
 * Inflates the store_marker layout and fills its three text views from a store's pin data,
 * returning a detached view to use as a map marker.
 */
package com.mirotra.customer.core.common.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.common.models.StorePlacemarkData;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The marker view a tapped store pin shows: the store's name, description and address. */
public class StoreMarkerViewFactory {

    public static View createMarkerView(Context context, StorePlacemarkData data) {
        // Inflating with no parent returns the layout's root unattached, and the root's XML layout
        // parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.store_marker, null);
        ((TextView) view.findViewById(R.id.marker_name)).setText(data.getName());
        TextView description = view.findViewById(R.id.marker_description);
        description.setText(data.getDescription());
        // Only a null description hides its line; an empty string keeps an empty line visible.
        description.setVisibility(data.getDescription() != null ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.marker_address)).setText(data.getAddress());
        return view;
    }
}

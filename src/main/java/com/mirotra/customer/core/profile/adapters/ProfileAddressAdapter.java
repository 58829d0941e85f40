package com.mirotra.customer.core.profile.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.helpers.ResourceHelper;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.models.Address;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.List;

import rh.b_2;

/**
 * Lists addresses and forwards clicks and long clicks, with the tapped address, to listeners set
 * from outside. Either listener may be null.
 */
public class ProfileAddressAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The list is kept by reference, not copied. Callers that change it must notify the adapter
     * themselves.
     */
    private List<Address> addresses;
    private b_2 clickListener;
    private b_2 longClickListener;

    public ProfileAddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_li_address, viewGroup, false);
        return new AddressViewHolder(v, this);
    }

    public void bindAddress(AddressViewHolder holder, int position) {
        Address address = addresses.get(position);
        holder.bind(address);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void setClickListener(b_2<Address> clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(b_2<Address> longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAddress((AddressViewHolder)holder, position);
    }

    static class AddressViewHolder extends SimpleViewHolder {

        private final ProfileAddressAdapter adapter;
        TextView addressText;

        AddressViewHolder(View itemView, ProfileAddressAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            addressText = findView(R.id.address);
        }

        private void onItemClick(Address address, View view) {
            if (adapter.clickListener != null) {
                adapter.clickListener.a(address);
            }
        }

        /**
         * Returns true only when a listener took the long click. Without one the event is not
         * consumed and the view may handle it further.
         */
        private boolean onItemLongClick(Address address, View view) {
            if (adapter.longClickListener != null) {
                adapter.longClickListener.a(address);
                return true;
            }
            return false;
        }

        void bind(Address address) {
            addressText.setText(DisplayFormatter.addressTitle(address));
            // Highlighted addresses use ic_location_y unchanged. Others use ic_location tinted
            // with icon_color_primary.
            Drawable addressIcon = address.highlighted ?
                    adapter.context.getResources().getDrawable(R.drawable.ic_location_y) :
                    ResourceHelper.getTintedDrawable(R.drawable.ic_location, R.color.icon_color_primary);
            addressText.setCompoundDrawablesWithIntrinsicBounds(addressIcon, null, null, null);

            // Listeners are set again on every bind so a recycled row reports the address it shows
            // now, not the one it was first bound to.
            itemView.setOnClickListener(view -> onItemClick(address, view));
            itemView.setOnLongClickListener(view -> onItemLongClick(address, view));
        }
    }
}

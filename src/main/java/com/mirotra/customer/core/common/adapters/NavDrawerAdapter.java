/*
 * Lays out the navigation drawer as a RecyclerView: a header row, one row per MenuModel from the
 * injected NavMenuFactory, then a login or logout row chosen by the current account state. The
 * constructor injects the factory and builds the first list, and updateItems rebuilds the whole
 * list from fresh state and refreshes every row. Each NavItemType constant carries its layout, a
 * sequential view type id and a factory for its holder, so getItemViewType and onCreateViewHolder
 * meet through that id. Holders reach the hosting activity through the adapter to open a menu
 * entry, log out, or open sign-in.
 */
package com.mirotra.customer.core.common.adapters;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import menu.NavMenuFactory;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder> {

    /**
     * Package-private so the generated members injector can assign it; it is null until the inject
     * call in the constructor runs.
     */
    NavMenuFactory menuFactory;

    private final BaseActivity activity;
    private List<NavDrawerItem> items;

    public NavDrawerAdapter(BaseActivity activity,
                            boolean isCourierEnabled,
                            boolean inStoreServicesAndOrderingEnabled,
                            boolean promoCatalogEnabled) {

        // This must run before menuFactory.buildMenu below, or that call hits a null field.
        Application.getComponent().inject(this);

        this.activity = activity;

        boolean isLoggedIn = com.mirotra.customer.core.auth.PosAccount.isLoggedIn();
        boolean anonymousModeAllowed = Application.getComponent().getConfig().isAnonymousModeAllowed();
        // The initial build passes fixed true and false flags and a null region; updateItems
        // passes !showPickupInfo, showDeliveryInfo and the delivery region in the same slots.
        List<MenuModel> menuModels = menuFactory.buildMenu(
                isCourierEnabled,
                isLoggedIn,
                true,
                false,
                anonymousModeAllowed,
                null,
                inStoreServicesAndOrderingEnabled,
                promoCatalogEnabled
        );
        this.items = buildItems(menuModels, isLoggedIn);
    }

    /**
     * The resulting list is the header at index 0, menu rows at 1..n, and the auth row at n+1. For
     * example, 3 menu models give 5 rows.
     */
    private List<NavDrawerItem> buildItems(List<MenuModel> itemList, boolean isLoggedIn) {
        List<NavDrawerItem> items = new ArrayList<>();

        NavDrawerItem header = new NavDrawerItem();
        items.add(header);

        for (MenuModel item : itemList) {
            items.add(new NavDrawerItem(item));
        }

        items.add(new NavDrawerItem(isLoggedIn));
        return items;
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getById returns null for an unknown id, but viewType always comes from getItemViewType,
        // so it matches a constant.
        NavItemType type = NavItemType.getById(viewType);
        return type.getViewHolder(LayoutInflater.from(activity).inflate(type.layoutId, parent, false), this);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(boolean isCourierEnabled, boolean showPickupInfo, boolean showDeliveryInfo, Region deliveryRegion, boolean inStoreServicesAndOrderingEnabled) {
        boolean isLoggedIn = com.mirotra.customer.core.auth.PosAccount.isLoggedIn();
        boolean anonymousModeAllowed = Application.getComponent().getConfig().isAnonymousModeAllowed();
        boolean isInStoreServicesEnabled = inStoreServicesAndOrderingEnabled;
        // With anonymous mode allowed the caller's flag is used as given; otherwise ConfigHelper's
        // setting replaces it.
        if (!anonymousModeAllowed) {
            isInStoreServicesEnabled = ConfigHelper.isInStoreServicesEnabled();
        }
        // Unlike the constructor, the promo catalog flag here comes from ConfigHelper rather than
        // from a parameter.
        boolean promoCatalogEnabledInConfig = ConfigHelper.isPromoCatalogEnabled();
        List<MenuModel> menuModels = menuFactory.buildMenu(
                isCourierEnabled,
                isLoggedIn,
                !showPickupInfo,
                showDeliveryInfo,
                anonymousModeAllowed,
                deliveryRegion,
                isInStoreServicesEnabled,
                promoCatalogEnabledInConfig
        );
        this.items = buildItems(menuModels, isLoggedIn);
        // The list is replaced wholesale, so a full refresh is used instead of per-row
        // notifications.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull NavViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.id;
    }

    /**
     * item is set only for ITEM rows; header, login and logout rows leave it null.
     */
    private class NavDrawerItem {
        NavItemType type;
        MenuModel item;

        NavDrawerItem() {
            this.type = NavItemType.HEADER;
        }

        NavDrawerItem(MenuModel item) {
            this.type = NavItemType.ITEM;
            this.item = item;
        }

        NavDrawerItem(boolean isLoggedIn) {
            type = isLoggedIn ? NavItemType.LOGOUT : NavItemType.LOGIN;
        }
    }

    private enum NavItemType {
        HEADER(R.layout.navdrawer_header) {
            @Override
            NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new HeaderViewHolder(view, adapter);
            }
        },
        ITEM(R.layout.navdrawer_li) {
            NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new ItemViewHolder(view, adapter);
            }
        },
        LOGOUT(R.layout.navdrawer_li_logout) {
            @Override
            NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new LogoutViewHolder(view, adapter);
            }
        },
        LOGIN(R.layout.navdrawer_li_login) {
            @Override
            NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new LoginViewHolder(view, adapter);
            }
        };

        private final int layoutId;

        public int id;

        static NavItemType getById(int id) {
            for (NavItemType type : values()) {
                if (id == type.id) {
                    return type;
                }
            }
            return null;
        }

        NavItemType(int layoutId) {
            this.layoutId = layoutId;
            // An enum constructor may not read the enum's own non-constant static fields, so the
            // counter lives in a nested class. Declaration order gives HEADER 0, ITEM 1, LOGOUT 2
            // and LOGIN 3.
            this.id = IdCounter.nextId++;
        }

        // Hands out sequential view type ids to the constants in declaration order.
        private static class IdCounter {
            public static int nextId = 0;
        }

        abstract NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter);

    }

    public abstract static class NavViewHolder extends SimpleViewHolder {

        /**
         * Lets the holders reach the adapter's private activity field when a row is clicked.
         */
        protected final NavDrawerAdapter adapter;

        public NavViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        abstract void bind(NavDrawerItem item);
    }


    public static class HeaderViewHolder extends NavViewHolder {

        public HeaderViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        void bind(NavDrawerItem item) {

        }

        @Override
        protected void initViews(){

        }
    }


    public static class ItemViewHolder extends NavViewHolder {

        /**
         * These fields are filled from initViews, which runs inside the superclass constructor.
         * They must not get field initializers, which would run later and overwrite them with
         * null.
         */
        TextView label;
        ImageView icon;
        View separator;

        public ItemViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            label = findView(R.id.item_label);
            icon = findView(com.yalantis.ucrop.R.id.icon);
            separator = findView(R.id.item_separator);
        }

        void bind(NavDrawerItem item) {
            label.setText(item.item.getLabelText(label.getContext()));
            icon.setImageResource(item.item.drawableId);
            icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.navigation_icon_color), PorterDuff.Mode.MULTIPLY);
            // Holders are recycled across rows, so the listener is replaced on every bind to
            // capture the current item.
            setClickListener(itemView, (v) -> onItemClicked(item, v));
            // A separator shows only under the REGIONS entry; other rows hide it explicitly,
            // because a recycled view may still show it.
            separator.setVisibility(item.item == MenuModel.REGIONS ? View.VISIBLE : View.GONE);
        }

        private void onItemClicked(NavDrawerItem item, View v) {
            adapter.activity.openMenuItem(item.item, true);
        }
    }

    private static class LogoutViewHolder extends NavViewHolder {

        ImageView icon;

        @Override
        protected void initViews(){
            icon = findView(com.yalantis.ucrop.R.id.icon);
        }

        void bind(NavDrawerItem item) {
            setClickListener(itemView, (v) -> onLogoutClicked(v));
            icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.navigation_icon_color), PorterDuff.Mode.MULTIPLY);
        }

        LogoutViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        private void onLogoutClicked(View v) {
            adapter.activity.logout();
        }
    }


    private static class LoginViewHolder extends NavViewHolder {

        ImageView icon;

        @Override
        protected void initViews() {
            // The login row's label never changes, so it is set once when the holder is created
            // instead of on each bind.
            TextView itemLabel = findView(R.id.item_label);
            itemLabel.setText(R.string.sign_in_button);

            icon = findView(com.yalantis.ucrop.R.id.icon);
        }

        void bind(NavDrawerItem item) {
            setClickListener(itemView, this::onLoginClicked);
            icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.navigation_icon_color), PorterDuff.Mode.MULTIPLY);
        }

        LoginViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        private void onLoginClicked(View v) {
            GalleryHelper.openSignIn(adapter.activity);
        }
    }

    /**
     * onBindViewHolder calls this, and each holder type decides how to apply the NavDrawerItem.
     */
    public void bindItem(NavViewHolder holder, int index) {
        holder.bind(items.get(index));
    }
}

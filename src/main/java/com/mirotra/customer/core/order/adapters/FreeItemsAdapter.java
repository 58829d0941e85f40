/*
 * Drives a list of free-gift promos, each shown as a header row followed by one row per free item,
 * with add and remove buttons that edit a working list of cart items. A quantity change first
 * adjusts cartItems, then updates the promo through setItemQuantity and redraws the row's counter.
 * If a listener is set, it then either opens a MenuItemFragment dialog or adds to the cart
 * directly, and calls onCartChanged. Items picked in that dialog come back through
 * onMenuItemSelected. The rows list is shared by binding, view-type lookup and promo totals.
 */
package com.mirotra.customer.core.order.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.misc.ImageViewTarget;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.order.fragments.OrderFreeItemsFragment;
import com.mirotra.customer.core.order.network.dtos.CartItem;
import com.mirotra.customer.core.order.network.dtos.FreeGiftDto;
import com.mirotra.customer.core.order.network.dtos.Promo;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.StoreItem;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class FreeItemsAdapter extends RecyclerView.Adapter implements MenuItemFragment.MenuItemSelectListener{
    /**
     * Supplies the context for inflating, resources for the not-available label, and the child
     * fragment manager that hosts the item dialog.
     */
    OrderFreeItemsFragment fragment;
    private final MapKeyDto store;
    private List<CartRow> rows = new ArrayList<>();
    /**
     * changeQuantity replaces this list on a remove, so a reference taken before that remove does
     * not see it.
     */
    public List<CartItem> cartItems;
    /**
     * Without a listener, changeQuantity still edits cartItems on a remove and redraws the row,
     * but it opens no dialog and adds nothing to the cart.
     */
    public OnCartChangedListener listener;

    public FreeItemsAdapter(List promos, OrderFreeItemsFragment fragment, MapKeyDto mapKeyDto, List<? extends FreeGiftDto> cartItems) {
        this.fragment = fragment;
        this.store = mapKeyDto;
        this.cartItems = CartItem.copyOf(cartItems);
        setRows(promos);
    }

    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        // Uses the last free-item row whose item id matches the picked item; if none matches, the
        // blank CartItem made here is appended with quantity 1.
        if (rows != null) {
            CartItem cartItem = new CartItem();
            for (CartRow row : rows) {
                if (row.item != null && row.item.id.equals(menuItem.id)) {
                    cartItem = CartItem.fromMenuItem(row.promo.id, menuItem);
                }
            }
            if (cartItem != null) cartItem.quantity = 1;
            // This appends even when an entry with the same item id exists, so the dialog path can
            // leave two entries for one item.
            cartItems.add(cartItem);
        }
    }

    public interface OnCartChangedListener {
        void onCartChanged();
    }

    /**
     * A row is either a promo header, with item null, or one free item of a promo; type picks the
     * layout and the holder. equals and hashCode keep Object identity.
     */
    private static class CartRow {
        public Promo promo;
        public StoreItem item;
        public RowType type;

        CartRow(Promo promo) {
            this.promo = promo;
            this.type = RowType.PROMO_NAME;
        }

        CartRow(Promo promo, StoreItem item) {
            this.promo = promo;
            this.item = item;
            this.type = RowType.FREE_ITEM;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }


    /**
     * quantity is the requested new count, current plus or minus one. Totals are read before and
     * after the promo update to tell an increase in the row's promo.
     */
    private void changeQuantity(FreeItemViewHolder holder, CartRow row, int quantity) {
        int totalQuantityBefore = totalQuantity(row.promo);
        // deletion from cartItems
        int indexOfProduct = -1;
        // count is the quantity before the click, so count < quantity means an add and anything
        // else means a remove.
        int count = row.item.quantity;
        if (count < quantity) {
            // On an add, cartItems is left alone here; the cart gains the item later, in the
            // listener branch.
            holder.addButton.setEnabled(false);
        } else {
            holder.addButton.setEnabled(true);
            // A new list is built so an emptied entry can be dropped. For example, removing A
            // turns [A x2, B x1, A x1] into [A x1, B x1, A x1], and [A x1, B x1] into [B x1]. A
            // matching entry already at 0 is dropped, and the search moves on to the next one.
            List<CartItem> newCartItems = new ArrayList<>();
            for (int i = 0; cartItems.size() > i; i++) {
                // only the first entry of the item loses one; the others stay as they are
                if (indexOfProduct == -1 && cartItems.get(i) != null && !CollectionUtils.isEmpty(cartItems.get(i).itemId) && cartItems.get(i).itemId.equals(row.item.id)) {
                    if (cartItems.get(i).quantity > 0) {
                        cartItems.get(i).quantity--;
                        indexOfProduct = i;
                        if (cartItems.get(i).quantity > 0) {
                            newCartItems.add(cartItems.get(i));
                        }
                    }
                } else {
                    newCartItems.add(cartItems.get(i));
                }
            }
            cartItems = newCartItems;
        }

        // This runs on both paths; the counter and remove button are then redrawn from
        // row.item.quantity, read after this update.
        row.promo.setItemQuantity(row.item.id, quantity);
        holder.quantityText.setText(String.valueOf(row.item.quantity));
        holder.removeButton.setEnabled(row.item.quantity > 0);

        int totalQuantityAfter = totalQuantity(row.promo);
        // An item counts as having modifiers only when both its modifiers and modifierGroups lists
        // are non-empty.
        boolean hasModifiers = CollectionUtils.isNotEmpty(row.item.modifiers) && CollectionUtils.isNotEmpty(row.item.modifierGroups);
        // Worked case: with maxQuantity 2, a promo total of 1 before and 2 after an add of an item
        // without modifiers gives true; with a total of 2 before, the promo was already full and
        // this is false.
        boolean openItemDialog = totalQuantityAfter > totalQuantityBefore &&
                totalQuantityBefore < row.promo.maxQuantity &&
                !hasModifiers;

        if (listener != null) {
            // open the item dialog instead of adding the item directly
            if (openItemDialog) {
                // The item goes to the dialog as JSON, and this adapter is its
                // MenuItemSelectListener, so a pick lands in onMenuItemSelected.
                // commitAllowingStateLoss avoids an exception once state is saved, but the dialog
                // can then be lost on restore.
                MenuItemFragment menuItemFragment = MenuItemFragment.newInstance(JsonUtils.getGson().toJson(row.item), store, null,this);
                fragment.getChildFragmentManager().beginTransaction()
                        .add(menuItemFragment, "MenuItemFragment").commitAllowingStateLoss();
            } else {
                // Runs only on an add, when no cart entry was decremented above.
                if (indexOfProduct == -1 && count < quantity) {
                    // Stays true only if no cart entry has this item id; otherwise the first
                    // matching entry gains one.
                    boolean notInCart = true;
                    for (CartItem cartItem : cartItems) {
                        if (cartItem != null) {
                            if (cartItem.itemId.equals(row.item.id)) {
                                notInCart = false;
                                cartItem.quantity += 1;
                                break;
                            }
                        }
                    }
                    if (notInCart) {
                        CartItem newItem = CartItem.create(row.promo.id, row.item);
                        if (newItem != null) newItem.quantity = 1;
                        cartItems.add(newItem);
                    }

                }
            }
            listener.onCartChanged();
        }
    }

    /**
     * Sums the promo's item rows only; header rows have no item.
     */
    private int totalQuantity(Promo promo){
        int quantity = 0;
        for (CartRow row : rows){
            // Promos are compared by reference, so only rows built from this same Promo object
            // count.
            if (row.item == null || row.promo != promo) {
                continue;
            }
            quantity += row.item.quantity;
        }
        return quantity;
    }

    @Override
    public FreeItemBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a RowType id from getItemViewType; the matched type supplies both the layout
        // and the holder class.
        RowType type = RowType.getById(viewType);
        View v = LayoutInflater.from(fragment.requireContext()).inflate(type.layoutRes, parent, false);
        return type.getViewHolder(v, this);
    }

    /**
     * Flattens the promos into rows: promo A with 2 items and promo B with 1 give [A, A item, A
     * item, B, B item], 5 rows. A null promos or items list throws here. The old list is replaced
     * at once, and no notify call is made.
     */
    public void setRows(List<Promo> promos) {
        List<CartRow> rows = new ArrayList<>();
        for (Promo promo : promos){
            rows.add(new CartRow(promo));
            for (StoreItem item : promo.items){
                rows.add(new CartRow(promo ,item));
            }
        }
        this.rows = rows;
    }

    public void bindViewHolder(FreeItemBaseViewHolder holder, int position) {
        final CartRow row = rows.get(position);
        holder.bind(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FreeItemBaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type.id;
    }

    abstract static class FreeItemBaseViewHolder extends SimpleViewHolder {

        protected final FreeItemsAdapter adapter;

        public abstract void bind(CartRow item);

        public FreeItemBaseViewHolder(View itemView, FreeItemsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }
    }

    static class FreeItemViewHolder extends FreeItemBaseViewHolder {
        ImageView icon;
        Button addButton, removeButton;
        TextView quantityText;
        TextView nameText;
        TextView auxLabel;
        TextView placeholderText;
        View counter;

        /**
         * Keeps the row from the last bind, so the button handlers act on the row now shown.
         */
        private CartRow row;

        FreeItemViewHolder(View itemView, FreeItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            icon = findView(R.id.modifier_icon);
            addButton = findView(R.id.commonModifierAdd);
            removeButton = findView(R.id.commonModifierRemove);
            quantityText = findView(R.id.modifiersCount);
            nameText = findView(R.id.item_name);
            auxLabel = findView(R.id.aux_label);
            placeholderText = findView(R.id.modifier_placeholder);
            counter = findView(R.id.counter);

            addButton.setOnClickListener(this::onAddClicked);
            removeButton.setOnClickListener(this::onRemoveClicked);
        }

        @Override
        public void bind(CartRow row) {
            if (null == row) return;

            this.row = row;
            // Only FREE_ITEM rows reach this holder, and setRows builds those with an item.
            String itemName = row.item.name;
            nameText.setText(itemName);
            // The placeholder is the name's first character, for example "Tea" gives "T", or empty
            // for an empty name.
            String placeholder = TextUtils.isEmpty(itemName) ? "" : itemName.substring(0, 1);
            placeholderText.setText(placeholder);
            quantityText.setText(String.valueOf(row.item.quantity));

            // When maxCount is set, 0 hides the counter and shows not_available, and any other
            // value shows max_items with that count. Add stays enabled only while maxCount exceeds
            // the quantity, so maxCount 3 with quantity 3 disables it. Without a maxCount, the add
            // button keeps its earlier state.
            if (row.item.maxCount != null) {
                auxLabel.setVisibility(View.VISIBLE);
                if (row.item.maxCount == 0) {
                    counter.setVisibility(View.GONE);
                    auxLabel.setText(adapter.fragment.getResources().getString(R.string.not_available));
                } else {
                    counter.setVisibility(View.VISIBLE);
                    auxLabel.setText(auxLabel.getResources().getString(R.string.max_items, row.item.maxCount));
                }
                if (row.item.maxCount > row.item.quantity) {
                    addButton.setEnabled(true);
                } else {
                    addButton.setEnabled(false);
                }
            } else {
                counter.setVisibility(View.VISIBLE);
                auxLabel.setVisibility(View.INVISIBLE);
            }

            removeButton.setEnabled(row.item.quantity > 0);

            if (icon.getDrawable() != null && icon.getDrawable() instanceof BitmapDrawable) {
                placeholderText.setVisibility(View.VISIBLE);
            }

            ImageDto image = row.item.image;
            if (null != image && null != image.url) {
                ImageLoader.load(image.url, 70, true)
                        .placeholder(R.color.transparent)
                        .into(icon, new ImageViewTarget(placeholderText));
            } else {
                // With no image URL, the icon is cleared so a recycled row does not show the
                // previous item's picture.
                icon.setImageDrawable(null);
            }
        }

        private void onAddClicked(View v) {
            // Asks for one more than the current count, or one less in onRemoveClicked;
            // changeQuantity treats a larger value as an add.
            adapter.changeQuantity(this, row, row.item.quantity + 1);
        }

        private void onRemoveClicked(View v) {
            adapter.changeQuantity(this, row, row.item.quantity - 1);
        }
    }

    public static class PromoHeaderViewHolder extends FreeItemBaseViewHolder {

        TextView promoName;
        TextView maxQuantityText;

        PromoHeaderViewHolder(View v, FreeItemsAdapter adapter) {
            super(v, adapter);
        }

        @Override
        protected void initViews() {
            promoName = findView(R.id.promo_name_text_view);
            maxQuantityText = findView(R.id.promo_max_quantity);
        }

        @Override
        public void bind(CartRow item) {
            promoName.setText(item.promo.name);
            maxQuantityText.setText(Application.getInstance().getResources()
                    .getString(R.string.max_items, Integer.valueOf(item.promo.maxQuantity)));
        }
    }

    /**
     * Each constant pairs a view-type id with its layout and builds the matching holder; ids must
     * stay distinct, since getById returns the first match and null for an unknown id.
     */
    enum RowType {
        PROMO_NAME(0, R.layout.order_promo_header) {
            @Override
            FreeItemBaseViewHolder getViewHolder(View v, FreeItemsAdapter adapter) {
                return new PromoHeaderViewHolder(v, adapter);
            }
        },
        FREE_ITEM(1, R.layout.order_add_free_item) {
            @Override
            FreeItemBaseViewHolder getViewHolder(View v, FreeItemsAdapter adapter) {
                return new FreeItemViewHolder(v, adapter);
            }
        };

        public final int id;
        private final int layoutRes;
        /**
         * values() is cached once because each call returns a new array.
         */
        private static final RowType[] VALUES = values();

        public static RowType getById(int id) {
            for (RowType value : VALUES) {
                if (id == value.id) {
                    return value;
                }
            }
            return null;
        }

        RowType(int id, int layoutRes) {
            this.id = id;
            this.layoutRes = layoutRes;
        }

        abstract FreeItemBaseViewHolder getViewHolder(View v, FreeItemsAdapter adapter);
    }

}

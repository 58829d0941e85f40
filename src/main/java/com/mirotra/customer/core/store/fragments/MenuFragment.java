/*
 * Lists a store's menu and adds items to the order. onViewCreated loads the menu for the STORE_ID
 * in the host activity's intent, and showItems turns it into one text row per item. A tap on a row
 * hands that item to the activity's order presenter. The cart button asks the parent
 * OrderHolderFragment to show the order, so this fragment must sit inside one. The activity must
 * also provide an OrderPresenterContract presenter, or the casts throw.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderPresenterContract;
import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import menu.ModifierInfo;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;
import services.StoreService;

/** A store's menu (the store the order screen is opened for): a tap adds one of the item to the cart. */
public class MenuFragment extends BaseFragment {
    public static MenuFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.store_f_menu);
        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = findView(R.id.menu_list);
        setOnClickListener(R.id.menu_cartButton, v -> ((OrderHolderFragment) requireParentFragment()).showOrder());
        // A failed load leaves the list empty and shows the parsed error message.
        StoreService.getInstance().getMenu(requireActivity().getIntent().getStringExtra(CommonConstants.STORE_ID))
                .subscribe(items -> showItems(list, items), error -> showErrorMessage(ErrorHandler.getMessage((Throwable) error, this)));
    }

    private void showItems(ListView list, List<MenuItemDetails> items) {
        List<String> rows = new ArrayList<>();
        for (MenuItemDetails item : items) {
            // Each row reads name, three spaces, then the price without an exponent: "Soup
            // 4.50".
            rows.add(item.name + "   " + item.price.toPlainString());
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // Rows were built in the same order as items, so the clicked position indexes the item
        // directly.
        list.setOnItemClickListener((parent, row, position, id) -> addToCart(items.get(position)));
    }

    private void addToCart(MenuItemDetails item) {
        // The quantity is set on the item from the loaded list itself, so each tap adds one
        // whatever earlier taps did. A new random id goes with each tap, where MenuItemFragment
        // and ModifiersFragment pass the line's orderItemId, and the modifier info is an empty
        // JSON object.
        item.quantity = 1;
        ((OrderPresenterContract) ((OrderActivityPresenterProvider) requireActivity()).getPresenter()).onMenuItemChosen(item,
                BigDecimal.ONE, new ModifierInfo("{}", BigDecimal.ZERO, null), null, UUID.randomUUID().toString());
        Toast.makeText(requireContext(), getString(R.string.menu_item_added, item.name), Toast.LENGTH_SHORT).show();
    }
}

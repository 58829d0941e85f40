package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.store.entity.Store;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.TenantDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import nh.i_2;

/**
 * A store's screen: its name and address, the ways to its menu and its promos and, for a signed-in customer of a store that takes
 * cards, to adding one. newInstance(null) is the current store's: the tenant's own location (a single-store tenant).
 */
public class StoreFragment extends BaseFragment {

    public static StoreFragment newInstance(String storeId) {
        StoreFragment fragment = CommonFragment.withLayout(new StoreFragment(), R.layout.store_f);
        fragment.requireArguments().putString(CommonConstants.STORE_ID, storeId);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String storeId = requireArguments().getString(CommonConstants.STORE_ID);
        (storeId != null ? i_2.n(storeId) : Application.getInstance().getStoreManager().getCurrentStore()
                .o(store -> ((TenantDto) store).getLocationId()))
                .l(id -> Application.getComponent().storeRepository().getStore((String) id))
                .w(store -> showStore((MapKeyDto) store), error -> showStoreError((Throwable) error));
    }

    private void showStore(MapKeyDto store) {
        if (!isViewReady()) {
            return;
        }
        ((TextView) findView(R.id.store_title)).setText(store.name);
        ((TextView) findView(R.id.store_address)).setText(DisplayFormatter.formatStoreAddress(store.address));
        View menu = findView(R.id.store_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(v -> GalleryHelper.openStoreMenu(requireActivity(), store.id));
        View promos = findView(R.id.store_promos);
        promos.setVisibility(View.VISIBLE);
        promos.setOnClickListener(v -> GalleryHelper.openPromos(getBaseActivity(), toStore(store)));
        View addCard = findView(R.id.store_addCard);
        addCard.setVisibility(PosAccount.isLoggedIn() && !TextUtils.isEmpty(store.paymentSettings) ? View.VISIBLE : View.GONE);
        addCard.setOnClickListener(v -> GalleryHelper.openAddCard(getBaseActivity(), store.id));
    }

    private static Store toStore(MapKeyDto dto) {
        Store store = new Store();
        store.id = dto.id;
        store.name = dto.name;
        return store;
    }

    private void showStoreError(Throwable error) {
        if (isViewReady()) {
            ((TextView) findView(R.id.store_address)).setText(ErrorHandler.getMessage(error, this));
        }
    }
}

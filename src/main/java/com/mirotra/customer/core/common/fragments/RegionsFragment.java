package com.mirotra.customer.core.common.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.SelectableListAdapter;
import com.mirotra.customer.core.common.adapters.SelectionListener;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.services.StoreManager;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The region list (the drawer's region entry): the tenant's regions, the picked one checked. */
public class RegionsFragment extends BaseFragment implements SelectionListener {

    public static RegionsFragment newInstance() {
        return CommonFragment.withLayout(new RegionsFragment(), R.layout.regions_f);
    }

    private final StoreManager stores = Application.getInstance().getStoreManager();
    private SelectableListAdapter adapter;

    @Override
    protected void bindViews(View view) {
        adapter = new SelectableListAdapter(this);
        RecyclerView list = findView(R.id.regions_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stores.getCurrentStore().w(store -> {
            Region picked = stores.getRegion();
            adapter.setItems(store.regions, picked != null ? picked.id : null);
        }, error -> {
            if (isAttached()) {
                showErrorMessage(ErrorHandler.getMessage(error, this));
            }
        });
    }

    @Override
    public void onItemSelected(Integer position) {
        stores.setRegion(adapter.getItem(position));
    }
}

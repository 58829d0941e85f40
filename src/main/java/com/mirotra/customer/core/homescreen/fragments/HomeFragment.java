package com.mirotra.customer.core.homescreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.services.StoreManager;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import homecontent.HomeScreenContent;

/** The home screen: what the server's home screen content holds for the picked region and the current store. */
public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance() {
        return CommonFragment.withLayout(new HomeFragment(), R.layout.home_f);
    }

    private TextView title;
    private ViewGroup items;

    @Override
    protected void bindViews(View view) {
        title = findView(R.id.home_title);
        items = findView(R.id.home_items);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StoreManager stores = Application.getInstance().getStoreManager();
        Region region = stores.getRegion();
        HomeScreenApi api = Application.getComponent().getHomeScreenApi();
        stores.getCurrentStore()
                .l(store -> NetworkCall.fromCall(() -> region == null ? api.getHomeScreen(PosAccount.getToken())
                        : api.getHomeScreen(region.id, store.getTenantId(), PosAccount.getToken())))
                .w(content -> showContent((HomeScreenContent) content), error -> showError(error));
    }

    private void showContent(HomeScreenContent content) {
        if (!isViewReady()) {
            return;
        }
        title.setText(content.title);
        items.removeAllViews();
        if (content.items != null) {
            for (HomeScreenContent.Item item : content.items) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.home_li, items, false);
                ((TextView) row.findViewById(R.id.home_item_title)).setText(item.title);
                ((TextView) row.findViewById(R.id.home_item_text)).setText(item.text);
                items.addView(row);
            }
        }
    }

    private void showError(Throwable error) {
        if (isViewReady()) {
            title.setText(ErrorHandler.getMessage(error, this));
        }
    }
}

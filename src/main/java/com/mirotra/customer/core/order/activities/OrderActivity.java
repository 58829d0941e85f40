/*
 * Hosts an OrderHolderFragment built from the launching intent's extras: the ids, the repeat flag,
 * the view type and the order number. It sends image toolbar buttons into that fragment and takes
 * its presenter from it.
 */
package com.mirotra.customer.core.order.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

public class OrderActivity extends BaseActivity implements OrderActivityPresenterProvider {
    private static final String TAG = "OrderActivity";

    @Override
    protected Fragment createFragment() {
        // These defaults apply when the intent has no extras: no ids, not a repeat order, and view
        // type 1.
        String orderId = null,
                storeId = null,
                vdId = null;

        boolean isRepeatOrder = false;

        int orderViewType = 1;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
            storeId = bundle.getString("store_id");
            isRepeatOrder= bundle.getBoolean("repeat_order", false);
            orderViewType = bundle.getInt("orderViewType", 1);
            vdId = bundle.getString("vd_id");
        }

        OrderHolderFragment fragment = OrderHolderFragment.newInstance(orderId, storeId, orderViewType, isRepeatOrder, vdId);
        // the number the holder's title shows; -1 is none
        fragment.getArguments().putLong("order_number", bundle != null ? bundle.getLong("order_number", -1L) : -1L);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_a_without_toolbar;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /** A screen's button goes to the holder's toolbar area, which holds one and is cleared between screens. */
    @Override
    public void addToolbarButton(View button) {
        // Only ImageView buttons reach the holder fragment; any other view goes to BaseActivity's
        // own handling.
        if (button instanceof ImageView) {
            ((OrderHolderFragment) getFragment()).addToolbarView((ImageView) button);
        } else {
            super.addToolbarButton(button);
        }
    }

    /**
     * The fragment from createFragment must implement OrderActivityPresenterProvider, or this cast throws.
     */
    @Override
    public OrderView getPresenter() {
        return ((OrderActivityPresenterProvider) getFragment()).getPresenter();
    }
}

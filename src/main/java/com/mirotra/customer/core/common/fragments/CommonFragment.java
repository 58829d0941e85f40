package com.mirotra.customer.core.common.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.store.network.dtos.TenantDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * The common screen: the tenant's own page, shown first where the common screen is switched on. It
 * names the current store and how to reach it; the first screens beside it say what they are in
 * their own label.
 */
public class CommonFragment extends BaseFragment {

    public static CommonFragment newInstance() {
        return withLayout(new CommonFragment(), R.layout.common_f);
    }

    /** The fragment with its layout in the arguments (BaseFragment.LAYOUT_ID_ARG). */
    public static <T extends BaseFragment> T withLayout(T fragment, int layoutId) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView title;
    private TextView text;

    protected int getLabelRes() {
        return R.string.common_label;
    }

    @Override
    protected void bindViews(View view) {
        ((TextView) findView(R.id.common_label)).setText(getLabelRes());
        title = findView(R.id.common_title);
        text = findView(R.id.common_text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Application.getInstance().getStoreManager().getCurrentStore().w(this::showStore, this::showStoreError);
    }

    protected void showStore(TenantDto store) {
        if (isViewReady()) {
            title.setText(store.getName());
            text.setText(getString(R.string.common_contact, store.getContacts() != null ? store.getContacts().email : ""));
        }
    }

    private void showStoreError(Throwable error) {
        if (isViewReady()) {
            text.setText(ErrorHandler.getMessage(error, this));
        }
    }
}

/*
 * Shows one store's promos as a paged list. newInstance puts the store into the arguments.
 * PromoListViewModel reads it back through its SavedStateHandle to build the request. bindItem
 * fills each row with the promo's name and description.
 */
package com.mirotra.customer.core.promo.fragments;

import android.os.Bundle;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.PagedListFragment;
import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.promo.models.PromoListViewModel;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.entity.Store;

/** A store's promos (GalleryHelper.openPromos). */
public class PromoListFragment extends PagedListFragment<PromoDto> {

    public static PromoListFragment newInstance(Store store) {
        Bundle args = createArguments();
        // Store is Serializable, so it travels in the Bundle; only its id ends up in the
        // PromoFilterRequest sent to the server.
        args.putSerializable(CommonConstants.EXTRA_STORE_KEY, store);
        PromoListFragment fragment = new PromoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<? extends BaseViewModel<PromoDto>> getViewModelClass() {
        return PromoListViewModel.class;
    }

    @Override
    protected void bindItem(PromoDto item, TextView title, TextView text) {
        title.setText(item.name);
        text.setText(item.description);
    }
}

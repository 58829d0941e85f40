/*
 * Builds the data for one store's promo list. createLiveData takes the Store that
 * PromoListFragment put into its arguments. It hands that Store, with the PromoApi, to a
 * PromoDataSourceFactory. The resulting Listing, PAGE_SIZE promos per page, is wrapped in
 * LiveData.
 */
package com.mirotra.customer.core.promo.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.entity.Store;

import app.promo.source.PromoDataSource;

/** The promos of the store in the screen's arguments (CommonConstants.EXTRA_STORE_KEY), as one paged Listing. */
public class PromoListViewModel extends BaseViewModel<PromoDto> {
    private static final int PAGE_SIZE = 10;

    public PromoListViewModel(Application application, SavedStateHandle stateHandle) {
        super(application, stateHandle);
    }

    @Override
    protected LiveData createLiveData() {
        // With the default factory the fragment's arguments seed the SavedStateHandle, so this is
        // the Store given to newInstance, or null if none was put there.
        Store store = savedStateHandle.get(CommonConstants.EXTRA_STORE_KEY);
        PromoDataSource.PromoDataSourceFactory factory = new PromoDataSource.PromoDataSourceFactory(
                com.mirotra.customer.core.common.application.Application.getComponent().getPromoApi(), store);
        return new MutableLiveData<>(factory.createListing(PAGE_SIZE));
    }
}

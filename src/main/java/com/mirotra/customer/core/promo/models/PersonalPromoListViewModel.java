/*
 * Builds the data for the personal promo list: createLiveData makes a
 * PersonalPromoDataSourceFactory over the app's PromoApi and wraps the one Listing it returns,
 * with pages of PAGE_SIZE, in LiveData.
 */
package com.mirotra.customer.core.promo.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.promo.network.dto.PersonalPromoDto;

import app.promo.source.PersonalPromoDataSource;

/** The signed-in customer's personal promos as one Listing. */
public class PersonalPromoListViewModel extends BaseViewModel<PersonalPromoDto> {
    private static final int PAGE_SIZE = 10;

    public PersonalPromoListViewModel(Application application, SavedStateHandle stateHandle) {
        super(application, stateHandle);
    }

    @Override
    protected LiveData createLiveData() {
        PersonalPromoDataSource.PersonalPromoDataSourceFactory factory = new PersonalPromoDataSource.PersonalPromoDataSourceFactory(
                com.mirotra.customer.core.common.application.Application.getComponent().getPromoApi());
        // The LiveData is created already holding the Listing, so an observer receives it as soon
        // as it starts observing.
        return new MutableLiveData<>(factory.createListing(PAGE_SIZE));
    }
}

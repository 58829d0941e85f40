/*
 * Shows the personal promos as a paged list: the base fragment creates PersonalPromoListViewModel
 * and calls bindItem for each row, which puts the promo's name in the title and its description
 * below.
 */
package com.mirotra.customer.core.promo.fragments;

import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.PagedListFragment;
import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.promo.models.PersonalPromoListViewModel;
import com.mirotra.customer.core.promo.network.dto.PersonalPromoDto;

/** The signed-in customer's personal promos (GalleryHelper.openPersonalPromos). */
public class PersonalPromosFragment extends PagedListFragment<PersonalPromoDto> {

    public static PersonalPromosFragment newInstance() {
        PersonalPromosFragment fragment = new PersonalPromosFragment();
        // Only the base fragment's arguments go in; unlike PromoListFragment no store is added,
        // since the personal promo call takes nothing but the Auth token.
        fragment.setArguments(createArguments());
        return fragment;
    }

    @Override
    protected Class<? extends BaseViewModel<PersonalPromoDto>> getViewModelClass() {
        return PersonalPromoListViewModel.class;
    }

    @Override
    protected void bindItem(PersonalPromoDto item, TextView title, TextView text) {
        title.setText(item.name);
        text.setText(item.description);
    }
}

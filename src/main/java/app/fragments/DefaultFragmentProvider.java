/*
 * Picks fragments from config alone, without any store lookup: the common screen if enabled, else
 * BrowseFragment. For a known id of zero or more, it returns that menu's own fragment.
 */
package app.fragments;

import com.mirotra.customer.core.browse.fragments.BrowseFragment;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.models.MenuModel;

import rx.Single;

/**
 * Default fragment provider.
 */
public class DefaultFragmentProvider implements FragmentProvider {

    @Override
    public Single getDefaultFragment() {
        if (ConfigHelper.isCommonScreenEnabled()) {
            return Single.just(CommonFragment.newInstance());
        }
        return Single.just(BrowseFragment.newInstance());
    }

    @Override
    public Single getFragmentForMenu(int menuId) {
        if (menuId > -1) {
            MenuModel menuModel = MenuModel.getByMenuId(menuId);
            if (menuModel != null) {
                // The fragment is built right away, before any subscriber, since Single.just is
                // given a value.
                return Single.just(menuModel.optionsFragment.call());
            }
        }
        return getDefaultFragment();
    }
}

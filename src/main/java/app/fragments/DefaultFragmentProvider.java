package app.fragments;

import com.mirotra.customer.core.browse.fragments.BrowseFragment;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.models.MenuModel;

import nh.i_2;

/**
 * Default fragment provider.
 */
public class DefaultFragmentProvider implements FragmentProvider {

    @Override
    public i_2 getDefaultFragment() {
        // The common screen setting takes precedence over the browse screen.
        if (ConfigHelper.isCommonScreenEnabled()) {
            return i_2.n(CommonFragment.newInstance());
        }
        return i_2.n(BrowseFragment.newInstance());
    }

    @Override
    public i_2 getFragmentForMenu(int menuId) {
        // A negative id or an id with no MenuModel both fall back to the default fragment.
        if (menuId > -1) {
            MenuModel menuModel = MenuModel.getByMenuId(menuId);
            if (menuModel != null) {
                return i_2.n(menuModel.optionsFragment.call());
            }
        }
        return getDefaultFragment();
    }
}

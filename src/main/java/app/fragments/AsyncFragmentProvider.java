package app.fragments;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.fragments.BrowseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.fragments.CommonInfoFragment;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.homescreen.fragments.HomeFragment;
import com.mirotra.customer.core.store.fragments.StoreFragment;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

import nh.i_2;

/**
 * Async fragment provider.
 */
public class AsyncFragmentProvider implements FragmentProvider {

    /**
     * Precedence is common screen, then info-only store, then home screen, then single store,
     * otherwise browse. The common screen wins even for a single store.
     */
    private static BaseFragment chooseFragment(TenantDto store) {
        boolean isHomeScreenEnabled = ConfigHelper.isHomeScreenEnabled();
        if (ConfigHelper.isCommonScreenEnabled()) {
            return CommonFragment.newInstance();
        } else if ((store != null && store.isSingleStore()) || isHomeScreenEnabled) {
            // An info-only store shows the info screen even when the home screen is enabled.
            if (store != null && store.isInfoOnly()) {
                return CommonInfoFragment.newInstance();
            } else if (isHomeScreenEnabled) {
                return HomeFragment.newInstance();
            } else {
                // Reached only for a single store that is not info-only, with the home screen
                // disabled.
                return StoreFragment.newInstance(null);
            }
        }
        return BrowseFragment.newInstance();
    }

    @Override
    public i_2 getDefaultFragment() {
        // The choice waits on the current store lookup. A failed lookup is handed to
        // defaultFragmentOnError.
        return Application.getInstance().getStoreManager().getCurrentStore()
                .o(store -> chooseFragment((TenantDto) store))
                .s(error -> defaultFragmentOnError((Throwable) error));
    }

    @Override
    public i_2 getFragmentForMenu(int menuId) {
        // Same fallback rule as the default provider.
        if (menuId > -1) {
            final MenuModel menuModel = MenuModel.getByMenuId(menuId);
            if (menuModel != null) {
                return i_2.n(menuModel.optionsFragment.call());
            }
        }
        return getDefaultFragment();
    }

    /**
     * The error is not inspected, so every failure yields the browse screen.
     */
    private static BaseFragment defaultFragmentOnError(Throwable throwable) {
        return BrowseFragment.newInstance();
    }
}

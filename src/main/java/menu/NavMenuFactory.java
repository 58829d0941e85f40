/*
 * Builds a fresh list of drawer entries on each call, in a fixed order with optional entries left
 * out.
 */
package menu;

import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.store.network.dtos.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer's entries, in order. The region entry is shown unless pickup info is; the
 * customer's own entries need a sign-in (order history also anonymous ordering).
 */
public class NavMenuFactory {

    public List<MenuModel> buildMenu(boolean isCourierEnabled, boolean isLoggedIn, boolean showRegions,
                                     boolean showDeliveryInfo, boolean anonymousModeAllowed, Region deliveryRegion,
                                     boolean inStoreServicesEnabled, boolean promoCatalogEnabled) {
        // MENU, NEWS and LEGAL are always present; for example, signed out with anonymous ordering
        // and no regions or promos gives MENU, NEWS, HISTORY, LEGAL.
        List<MenuModel> menu = new ArrayList<>();
        if (showRegions) {
            menu.add(MenuModel.REGIONS);
        }
        menu.add(MenuModel.MENU);
        if (promoCatalogEnabled) {
            menu.add(MenuModel.PROMOS);
        }
        menu.add(MenuModel.NEWS);
        // When signed in, MESSAGES comes before HISTORY and PROFILE comes after it, so the three
        // keep this relative order.
        if (isLoggedIn) {
            menu.add(MenuModel.MESSAGES);
        }
        if (isLoggedIn || anonymousModeAllowed) {
            menu.add(MenuModel.HISTORY);
        }
        if (isLoggedIn) {
            menu.add(MenuModel.PROFILE);
        }
        menu.add(MenuModel.LEGAL);
        return menu;
    }
}

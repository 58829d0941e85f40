/*
 * Lists the navigation menu items, each with an id, a tag, an icon, a label and an optional
 * factory for its screen. The static block fills the factories for five items once all constants
 * exist, and MENU, PROFILE and LEGAL keep a null factory here. getByMenuId() finds an item by its
 * id.
 */
package com.mirotra.customer.core.common.models;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.common.fragments.RegionsFragment;
import com.mirotra.customer.core.history.fragments.HistoryFragment;
import com.mirotra.customer.core.messages.fragments.MessagesFragment;
import com.mirotra.customer.core.news.fragments.NewsListFragment;
import com.mirotra.customer.core.promo.fragments.PersonalPromosFragment;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import rx.functions.Func0;

/**
 * The items of the app's navigation menu. navDrawerId names an item in intents
 * ("extra_show_profile"); optionsFragment makes its screen, set by the area whose screen it is.
 */
public enum MenuModel {
    MENU(1, "menu", R.drawable.ic_menu_menu, R.string.menu_menu),
    HISTORY(2, "history", R.drawable.ic_menu_history, R.string.menu_history),
    MESSAGES(3, "messages", R.drawable.ic_menu_messages, R.string.menu_messages),
    REGIONS(4, "regions", R.drawable.ic_menu_regions, R.string.menu_regions),
    PROMOS(5, "promos", R.drawable.ic_menu_promos, R.string.menu_promos),
    NEWS(6, "news", R.drawable.ic_menu_news, R.string.menu_news),
    PROFILE(7, "profile", R.drawable.ic_menu_profile, R.string.menu_profile),
    LEGAL(8, "legal", R.drawable.ic_menu_legal, R.string.menu_legal);

    public final int navDrawerId;
    public final String tag;
    public final int drawableId;
    private final int labelRes;
    /**
     * Public and mutable on a shared enum constant, so a value set anywhere is seen app-wide; it
     * is null for any item no code has filled.
     */
    public Func0<Fragment> optionsFragment;

    static {
        // Enum constants are built before the static block runs, so their fields can be set here.
        HISTORY.optionsFragment = HistoryFragment::newInstance;
        MESSAGES.optionsFragment = MessagesFragment::newInstance;
        REGIONS.optionsFragment = RegionsFragment::newInstance;
        PROMOS.optionsFragment = PersonalPromosFragment::newInstance;
        NEWS.optionsFragment = NewsListFragment::newInstance;
    }

    MenuModel(int navDrawerId, String tag, int drawableId, int labelRes) {
        this.navDrawerId = navDrawerId;
        this.tag = tag;
        this.drawableId = drawableId;
        this.labelRes = labelRes;
    }

    /**
     * Reads the label from the context's resources, so the text follows that context's current
     * language.
     */
    public String getLabelText(Context context) {
        return context.getString(labelRes);
    }

    /** The item with the navDrawerId, or null. */
    public static MenuModel getByMenuId(int menuId) {
        // A linear search over the eight items: getByMenuId(3) gives MESSAGES, and getByMenuId(9)
        // gives null.
        for (MenuModel item : values()) {
            if (item.navDrawerId == menuId) {
                return item;
            }
        }
        return null;
    }
}

package com.mirotra.customer.core.main.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.adapters.NavDrawerAdapter;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.MenuModel;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import app.fragments.AsyncFragmentProvider;
import app.fragments.DefaultFragmentProvider;
import app.fragments.FragmentProvider;

/**
 * The app's home and launcher activity: the first screen the fragment provider picks, under a
 * toolbar, with the navigation drawer. An intent's "extra_show_profile" (a MenuModel's navDrawerId,
 * as the push notifications send it) opens that menu entry instead.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    // Several tenants have no one current store to wait on: the plain provider serves them.
    private final FragmentProvider fragmentProvider = Application.getInstance().getSettings().isMultiTenant()
            ? new DefaultFragmentProvider() : new AsyncFragmentProvider();
    private DrawerLayout drawer;
    private NavDrawerAdapter navDrawerAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.main_a;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Fragment createFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, findViewById(R.id.toolbar),
                R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navDrawerAdapter = new NavDrawerAdapter(this, false, ConfigHelper.isInStoreServicesEnabled(),
                ConfigHelper.isPromoCatalogEnabled());
        RecyclerView navList = findViewById(R.id.nav_drawer);
        navList.setLayoutManager(new LinearLayoutManager(this));
        navList.setAdapter(navDrawerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Signing in happens in another activity: the drawer follows the account's state.
        navDrawerAdapter.updateItems(false, false, false, Application.getInstance().getStoreManager().getRegion(),
                ConfigHelper.isInStoreServicesEnabled());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showFragment();
    }

    /** The first screen, or the menu entry the intent names. */
    @Override
    public void showFragment() {
        showMenuItem(getIntent().getIntExtra(CommonConstants.EXTRA_SHOW_PROFILE, -1), false);
    }

    @Override
    public void openMenuItem(MenuModel item, boolean addToBackStack) {
        drawer.closeDrawers();
        if (item == MenuModel.LEGAL) {
            GalleryHelper.openLegalInformation(this);
        } else if (item == MenuModel.PROFILE) {
            GalleryHelper.openProfile(this);
        } else {
            showMenuItem(item.navDrawerId, addToBackStack);
        }
    }

    // An entry whose screen is not in the app shows the first screen.
    private void showMenuItem(int menuId, boolean addToBackStack) {
        MenuModel item = MenuModel.getByMenuId(menuId);
        fragmentProvider.getFragmentForMenu(item != null && item.optionsFragment != null ? menuId : -1)
                .w(fragment -> replaceFragment((Fragment) fragment, addToBackStack),
                        error -> Logger.error((Throwable) error));
    }
}

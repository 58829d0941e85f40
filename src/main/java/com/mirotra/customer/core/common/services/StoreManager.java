package com.mirotra.customer.core.common.services;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

import nh.i_2;
import prefs.PrefsHelper;

/** The store the app serves (the tenant, as TenantSettings loads it) and the region the customer picked. */
public class StoreManager {
    private static final String REGION = "region";
    private static final String SELECTED_STORE = "selected_store";

    public i_2<TenantDto> getCurrentStore() {
        return Application.getComponent().getTenantSettings().getTenant();
    }

    /** The store whose menu the customer opened last (its cart is the one shown), or "". */
    public i_2<String> getSelectedStoreId() {
        return i_2.n(PrefsHelper.getPreferences().getString(SELECTED_STORE, ""));
    }

    public void setSelectedStoreId(String storeId) {
        PrefsHelper.getPreferences().edit().putString(SELECTED_STORE, storeId).apply();
    }

    /** The region picked in the region list, or null. */
    public Region getRegion() {
        return JsonUtils.getGson().fromJson(PrefsHelper.getPreferences().getString(REGION, null), Region.class);
    }

    public void setRegion(Region region) {
        PrefsHelper.getPreferences().edit().putString(REGION, JsonUtils.getGson().toJson(region)).apply();
    }
}

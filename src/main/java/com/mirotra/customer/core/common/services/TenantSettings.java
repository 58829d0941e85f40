package com.mirotra.customer.core.common.services;

import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

import nh.i_2;

/**
 * Tenant and map settings. In TenantRepository the plain getters read the tenant saved in
 * preferences for the server host.
 */
public interface TenantSettings {
    String getServerHost();

    boolean isTenantActive();

    String getApiKey();

    i_2<String> getTenantId();

    boolean isLocked();

    boolean isCisCountry();

    String getContactEmail();

    boolean isYandexMap();

    MapType getMapType();

    i_2 isTenantInactive();

    i_2<TenantDto> getTenant();

    boolean isProfileComplete();

    CountryCode getCountry();

    String getTenantName();

    String getTenantSlug();

    String getMapKey();

    i_2 hasValidMapKey();

    i_2 setTenantSlug(String slug);
}

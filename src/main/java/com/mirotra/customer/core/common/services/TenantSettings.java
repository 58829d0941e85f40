/*
 * Declares the tenant-level settings the app reads: server host, tenant record and id, activity
 * and profile flags, country, contact email, slug, and map provider and keys. TenantRepository
 * implements it with preferences-backed synchronous getters and Rx Single lookups.
 */
package com.mirotra.customer.core.common.services;

import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

import rx.Single;

public interface TenantSettings {
    String getServerHost();

    boolean isTenantActive();

    String getApiKey();

    Single<String> getTenantId();

    boolean isLocked();

    boolean isCisCountry();

    String getContactEmail();

    boolean isYandexMap();

    MapType getMapType();

    Single isTenantInactive();

    Single<TenantDto> getTenant();

    boolean isProfileComplete();

    CountryCode getCountry();

    String getTenantName();

    String getTenantSlug();

    String getMapKey();

    Single hasValidMapKey();

    Single setTenantSlug(String slug);
}

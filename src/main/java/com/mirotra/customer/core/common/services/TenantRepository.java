package com.mirotra.customer.core.common.services;

import android.content.Context;
import android.text.TextUtils;

import bi.b_2;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.mirotra.customer.core.store.network.dtos.MapKeyEntry;
import com.mirotra.customer.core.store.network.dtos.TenantDto;
import com.mirotra.customer.core.store.network.dtos.TenantInfoDto;

import java.util.concurrent.TimeUnit;

import nh.i_2;
import nh.l_2;

/**
 * The tenant lives in three places: cachedTenant in memory, the "tenant_dtos" preferences keyed by
 * host, and tenantSubject, which hands fetch results to callers.
 */
public class TenantRepository implements TenantSettings {

    private b_2<TenantDto> tenantSubject = b_2.h0();
    private l_2 pendingRequest;
    private TenantDto cachedTenant;
    private static final String TENANT_PREFS_GROUP = "tenant_dtos";
    private int requestCounter = 0;

    /**
     * Returns null for an empty host, a missing entry or unparsable JSON. Parse errors are logged,
     * never thrown.
     */
    private TenantDto readTenantFromPrefs(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        String savedJson = Application.getInstance().getSharedPreferences(TENANT_PREFS_GROUP, Context.MODE_PRIVATE)
                .getString(host, null);

        if (TextUtils.isEmpty(savedJson)) {
            return null;
        }

        TenantDto tenantDto = null;
        try {
            tenantDto = JsonUtils.getGson().fromJson(savedJson, TenantDto.class);
        } catch (JsonSyntaxException e) {
            Logger.error(e);
        }

        return tenantDto;
    }

    /**
     * Every synchronous getter calls this, so each call re-reads and re-parses the preferences
     * entry.
     */
    private TenantDto loadCurrentTenant() {
        String host = getServerHost();

        String json = TextUtils.isEmpty(host) ? "" : Application.getInstance()
                .getSharedPreferences(TENANT_PREFS_GROUP, Context.MODE_PRIVATE)
                .getString(host, null);

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        TenantDto tenantDto = null;
        try {
            tenantDto = JsonUtils.getGson().fromJson(json, TenantDto.class);
        } catch (JsonSyntaxException e) {
            Logger.error(e);
        }

        return tenantDto;
    }

    // Shares one in-flight request; the counter keeps stale callbacks from clearing a newer request.
    public synchronized i_2 fetchTenant() {
        if (pendingRequest == null) {

            final int requestId = ++requestCounter;
            // clearPendingRequest is idempotent, so handing clearRequest to two callbacks is
            // harmless.
            rh.a_2 clearRequest = () -> clearPendingRequest(requestId);

            pendingRequest = Application.getComponent().getTenantService()
                    .getTenant(getServerHost())
                    .y(10L, TimeUnit.SECONDS, ph.a_2.c())
                    .o(i -> applyCachedSlug(i))
                    .i(this::cacheTenant)
                    .r(this::fallbackToCachedTenant)
                    .j(clearRequest)
                    .f(clearRequest)
                    .w(
                            this::publishTenant,
                            this::onTenantLoadError
                    );
        }
        // Callers read tenantSubject, not pendingRequest, so one shared request serves every
        // caller that arrives while it runs.
        return tenantSubject.Y(1).d0();
    }

    private void onTenantLoadError(Throwable throwable) {
        synchronized (this) {
            tenantSubject.e(throwable);
            // A fresh subject replaces the failed one, so the next fetchTenant call starts from a
            // clean state.
            tenantSubject = b_2.h0();
        }
    }

    private void clearPendingRequest(int currentRequestId) {
        synchronized (this) {
            if (currentRequestId == requestCounter) {
                pendingRequest = null;
            }
        }
    }

    /**
     * The server never decides the slug. The slug saved for this host is copied onto the response,
     * or it is cleared to null when nothing is saved, so setTenantSlug values survive a refetch.
     */
    private TenantDto applyCachedSlug(qf.i_2 tenantResponse) {
        TenantDto currentTenant = readTenantFromPrefs(getServerHost());
        if (currentTenant != null) {
            tenantResponse.a.setSlug(currentTenant.getSlug());
        } else {
            tenantResponse.a.setSlug(null);
        }
        return tenantResponse.a;
    }

    private void cacheTenant(TenantDto tenant) {
        cachedTenant = tenant;
        saveTenantToPrefs(tenant);
    }

    // Falls back to the tenant saved in preferences when the request fails.
    private i_2 fallbackToCachedTenant(Throwable throwable) {
        // The preferences copy wins over memory. With neither, the original error is passed on.
        TenantDto tenantDto = readTenantFromPrefs(getServerHost());
        if (tenantDto != null) {
            cachedTenant = tenantDto;
        }
        if (cachedTenant == null) {
            return i_2.k(throwable);
        }
        return i_2.n(cachedTenant);
    }

    private void saveTenantToPrefs(TenantDto tenantDto) {
        if (tenantDto == null) {
            return;
        }
        final String json = JsonUtils.getGson().toJson(tenantDto);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Application.getInstance()
                .getSharedPreferences(TENANT_PREFS_GROUP, Context.MODE_PRIVATE)
                .edit()
                .putString(getServerHost(), json)
                .apply();
    }

    private void publishTenant(TenantDto tenant) {
        tenantSubject.g(tenant);
    }

    @Override
    public boolean isTenantActive() {
        TenantDto localTenant = loadCurrentTenant();
        return localTenant != null &&
                localTenant.isActive();
    }

    @Override
    public boolean isCisCountry() {
        // A null country counts as not CIS. Each getCountry() call re-reads preferences.
        return getCountry() != null && (getCountry().equals(CountryCode.RUS) ||
                getCountry().equals(CountryCode.BLR) ||
                getCountry().equals(CountryCode.KAZ) ||
                getCountry().equals(CountryCode.ARM) ||
                getCountry().equals(CountryCode.AZE));
    }

    @Override
    public String getApiKey() {
        TenantDto localTenant = loadCurrentTenant();
        // && binds tighter than ||. A CIS tenant with no saved tenant, or with null mapKeys, gets
        // this fixed key. Otherwise the app default is used when nothing is saved, else the
        // tenant's map settings key.
        if (localTenant == null && isCisCountry() || localTenant != null && localTenant.mapKeys == null && isCisCountry()) {

            return "YOUR_MAP_API_KEY";
        }
        return localTenant == null ? Application.getInstance().getDefaultMapKey() : localTenant.getMapSettings().apiKey;
    }

    @Override
    public i_2<String> getTenantId() {
        return getTenant()
                .o(TenantRepository::extractTenantId);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public String getContactEmail() {
        TenantDto localTenant = loadCurrentTenant();
        return localTenant != null && localTenant.getContacts() != null &&
                localTenant.getContacts().email != null ? localTenant.getContacts().email : "";
    }

    @Override
    public String getServerHost() {
        return "tenant.example";
    }

    @Override
    public i_2<TenantDto> getTenant() {
        if (isLocked()) {
            return i_2.n(null);
        }

        // cachedTenant is never reset in this class, so once it is set, getTenant no longer calls
        // fetchTenant.
        if (cachedTenant != null) {
            return i_2.n(cachedTenant);
        }

        return fetchTenant();
    }

    @Override
    public MapType getMapType() {
        TenantDto localTenant = loadCurrentTenant();
        if (localTenant == null && isCisCountry()) {

            return MapType.YANDEX_FREE;
        }

        // Past this check localTenant is never null, because the null-and-CIS case has already
        // returned.
        if (localTenant == null && !isCisCountry()) {

            return MapType.GOOGLE;
        }

        return MapType.Companion.fromType(localTenant.getMapSettings().mapType);
    }

    @Override
    public i_2 isTenantInactive() {
        return getTenant()
                .o(TenantRepository::isTenantInvalid);
    }

    @Override
    public boolean isYandexMap() {
        // This goes through the component's TenantSettings, not this instance, and may evaluate
        // getMapType twice.
        return Application.getComponent().getTenantSettings().getMapType() == MapType.YANDEX_FREE || Application.getComponent().getTenantSettings().getMapType() == MapType.YANDEX_ENTERPRISE;
    }

    @Override
    public boolean isProfileComplete() {
        TenantInfoDto localTenant = loadCurrentTenant();
        return localTenant != null && localTenant.isProfileComplete();
    }

    @Override
    public String getTenantSlug() {
        TenantDto localTenant = loadCurrentTenant();
        return localTenant != null && localTenant.getSlug() != null ? localTenant.getSlug() : "";
    }

    @Override
    public CountryCode getCountry() {
        TenantInfoDto localTenant = loadCurrentTenant();
        return localTenant != null && localTenant.country != null ? localTenant.country : null;
    }

    @Override
    public String getTenantName() {
        TenantDto localTenant = loadCurrentTenant();
        return localTenant != null ? localTenant.getName() : "";
    }

    @Override
    public String getMapKey() {
        TenantDto localTenant = loadCurrentTenant();

        String key = Application.getInstance().getDefaultMapKey();

        // The first entry with the GOOGLE type wins. With no match, no entries or no saved tenant,
        // the app default key is kept.
        if (localTenant != null && localTenant.mapKeys != null && localTenant.mapKeys.size() != 0) {
            for (MapKeyEntry mapKeyEntry : localTenant.mapKeys) {
                if (mapKeyEntry.type == MapType.GOOGLE.getType()) {
                    key = mapKeyEntry.key;
                    break;
                }
            }
        }

        return key;
    }

    @Override
    public i_2 hasValidMapKey() {
        if (isLocked()) {
            return i_2.n(false);
        }

        // A failed lookup becomes a null result, and wrapMapKey then answers from pc.a_2.m instead
        // of failing.
        return getTenantId()
                .l(TenantRepository::lookupMapKey)
                .r(TenantRepository::emptyResult)
                .l(TenantRepository::wrapMapKey);
    }

    private static i_2 emptyResult(Throwable throwable) {
        return i_2.n(null);
    }

    @Override
    public i_2 setTenantSlug(String slug) {
        return getTenant()
                .i(t -> storeTenantWithSlug(slug, t));
    }

    private static i_2 wrapMapKey(MapKeyDto mapKeyDto) {
        return mapKeyDto == null ?
                i_2.n(!pc.a_2.m) :
                i_2.n(mapKeyDto.isValid());
    }

    private static i_2 lookupMapKey(String tenantId) {
        // An empty or null id skips the service call.
        if (TextUtils.isEmpty(tenantId)) {
            return i_2.n(null);
        }
        return Application.getComponent()
                .getMapKeyService()
                .loadMapKey(tenantId);
    }

    private void storeTenantWithSlug(String slug, TenantDto tenant) {
        // When getTenant returned cachedTenant, this mutates that same object, so memory and
        // preferences both get the new slug.
        tenant.setSlug(slug);
        saveTenantToPrefs(tenant);
    }

    private static String extractTenantId(TenantDto t) {
        return t != null ? t.getTenantId() : null;
    }

    private static Boolean isTenantInvalid(TenantDto tenant) {
        // A null tenant counts as inactive.
        return tenant == null || !tenant.isAvailable();
    }
}

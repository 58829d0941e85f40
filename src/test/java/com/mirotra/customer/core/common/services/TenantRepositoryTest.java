/*
 * Checks that TenantSettings fetches the tenant from the BackendRule server and that
 * TenantRepository keeps a copy of it saved under its own server host. A fresh repository reads
 * the name, contact email, map key, map type and active flag from that copy. After the backend
 * stops, fetchTenant still returns the saved tenant, including the slug set beforehand.
 */
package com.mirotra.customer.core.common.services;

import static com.mirotra.customer.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.store.network.dtos.TenantDto;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tenant the component's TenantSettings fetches from the backend stand-in, and its saved copy. */
@RunWith(RobolectricTestRunner.class)
public class TenantRepositoryTest {
    @Rule
    public final BackendRule server = new BackendRule();

    @Test
    public void fetchedTenantIsSavedForTheServerHostAndServesWhenOffline() {
        TenantSettings settings = Application.getComponent().getTenantSettings();
        TenantDto tenant = await(settings.getTenant());
        assertEquals("Corner Stores", tenant.getName());
        assertEquals(true, await(settings.hasValidMapKey()));

        // a new repository reads the copy saved for its server host, though the tenant names another host
        TenantRepository fresh = new TenantRepository();
        assertFalse(tenant.host.equals(fresh.getServerHost()));
        assertEquals("Corner Stores", fresh.getTenantName());
        assertEquals("help@stores.invalid", fresh.getContactEmail());
        assertEquals("stand-in-map-key", fresh.getMapKey());
        assertEquals(MapType.GOOGLE, fresh.getMapType());
        assertTrue(fresh.isTenantActive());

        await(settings.setTenantSlug("corner"));
        // With the server stopped, the tenant id and slug can only come from the saved copy.
        server.backend.stop();
        TenantDto offline = (TenantDto) await(new TenantRepository().fetchTenant());
        assertEquals("tenant-1", offline.getTenantId());
        assertEquals("corner", offline.getSlug());
    }
}

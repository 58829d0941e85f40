/*
 * Extends the tenant info with host, map keys and map settings, contacts, regions and mode flags.
 * Most fields are private and read through getters. slug alone has a setter, so it is the one
 * value the app may overwrite after parsing. host, mapKeys and regions stay public fields.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The tenant as the server describes it: name, state, host, map settings and contacts. */
public class TenantDto extends TenantInfoDto {
    @SerializedName("host") public String host;
    @SerializedName("mapKeys") public List<MapKeyEntry> mapKeys;
    /**
     * Kept apart from the id inherited from TenantInfoDto, because each is filled from its own
     * JSON name.
     */
    @SerializedName("tenantId") private String tenantId;
    @SerializedName("name") private String name;
    @SerializedName("slug") private String slug;
    @SerializedName("active") private boolean active;
    @SerializedName("available") private boolean available;
    @SerializedName("mapSettings") private MapSettings mapSettings;
    @SerializedName("contacts") private Contacts contacts;
    /**
     * The flags are primitives, so a tenant sent without them reads as neither single-store nor
     * info-only.
     */
    @SerializedName("singleStore") private boolean singleStore;
    @SerializedName("infoOnly") private boolean infoOnly;
    @SerializedName("regions") public List<Region> regions;
    @SerializedName("locationId") private String locationId;

    public String getLocationId() {
        return locationId;
    }

    public static class MapSettings {
        @SerializedName("apiKey") public String apiKey;
        @SerializedName("mapType") public int mapType;
    }

    public static class Contacts {
        @SerializedName("email") public String email;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        // The only mutator in the class. It changes the slug in this object alone.
        this.slug = slug;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAvailable() {
        return available;
    }

    public MapSettings getMapSettings() {
        return mapSettings;
    }

    public Contacts getContacts() {
        return contacts;
    }

    /** The tenant runs one store: the app opens on it. */
    public boolean isSingleStore() {
        return singleStore;
    }

    /** The store only informs: no ordering. */
    public boolean isInfoOnly() {
        return infoOnly;
    }
}

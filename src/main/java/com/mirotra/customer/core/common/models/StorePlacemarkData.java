/*
 * An immutable record for one store pin: its position, its pin image, the store id, and the name,
 * description and address that StoreMarkerViewFactory puts in the marker view.
 */
package com.mirotra.customer.core.common.models;

import com.yandex.runtime.image.ImageProvider;

/** What a store's pin on the map holds: where it is, its image, and what its marker view shows. */
public class StorePlacemarkData {
    private final double latitude;
    private final double longitude;
    private final ImageProvider image;
    private final String storeId;
    private final String name;
    /**
     * May be null, and the marker view then hides its description line.
     */
    private final String description;
    private final String address;

    /**
     * Nothing is checked here, so null names or addresses pass straight through to the marker
     * view.
     */
    public StorePlacemarkData(double latitude, double longitude, ImageProvider image, String storeId, String name,
                              String description, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.image = image;
        this.storeId = storeId;
        this.name = name;
        this.description = description;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }
}

/*
 * A delivery address that the screens pass around. It is built from the profile's AddressDto or
 * from a picked location, converted back with toDto(), and written to and read from a Parcel field
 * by field. Latitude and longitude are boxed and may be null, and the location helpers return null
 * unless both are set. highlighted travels through the Parcel but not through the DTO.
 */
package com.mirotra.customer.core.common.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;

/**
 * A delivery address as the screens use it, made from the profile's AddressDto and passed between
 * screens as a Parcelable.
 */
public class Address implements Parcelable, AddressModel {
    /**
     * id and title have only getters; their values come from the DTO or the Parcel.
     */
    private String id;
    private String title;
    public String formattedAddress;
    public Double latitude;
    public Double longitude;
    public String apartment;
    public String comment;
    public boolean highlighted;

    public Address(AddressDto dto) {
        id = dto.id;
        title = dto.title;
        formattedAddress = dto.formattedAddress;
        latitude = dto.latitude;
        longitude = dto.longitude;
        apartment = dto.apartment;
        comment = dto.comment;
    }

    /** The place the customer is at (no saved address). */
    public Address(com.mirotra.customer.core.common.misc.LocationProvider location) {
        // Only the coordinates are taken; id, title and the text fields stay null, and
        // LocationProvider's title is not copied.
        latitude = location.latitude;
        longitude = location.longitude;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so adding a field means
     * changing both in step.
     */
    protected Address(Parcel in) {
        id = in.readString();
        title = in.readString();
        formattedAddress = in.readString();
        // readValue pairs with writeValue, so a null latitude or longitude survives the round
        // trip.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        apartment = in.readString();
        comment = in.readString();
        highlighted = in.readInt() != 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasCoordinates() {
        return latitude != null && longitude != null;
    }

    public LatLng getLatLng() {
        // Null when either coordinate is missing, so callers must check before using it on a map.
        return hasCoordinates() ? new LatLng(latitude, longitude) : null;
    }

    public Location getLocation() {
        if (!hasCoordinates()) {
            return null;
        }
        // "address" is only the provider name the Location reports.
        Location location = new Location("address");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * highlighted is not copied, so it is lost in a DTO round trip.
     */
    public AddressDto toDto() {
        AddressDto dto = new AddressDto();
        dto.id = id;
        dto.title = title;
        dto.formattedAddress = formattedAddress;
        dto.latitude = latitude;
        dto.longitude = longitude;
        dto.apartment = apartment;
        dto.comment = comment;
        return dto;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(formattedAddress);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(apartment);
        dest.writeString(comment);
        // Booleans go as 1 or 0, and the constructor reads any non-zero value as true.
        dest.writeInt(highlighted ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable lookup finds this CREATOR; ProfileAddress declares its own so its instances come
     * back as ProfileAddress.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}

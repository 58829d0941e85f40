/*
 * A saved profile address with the same fields as Address and its own Parcel creator, so it comes
 * back from a Parcel as this type.
 */
package com.mirotra.customer.core.common.models;

import android.os.Parcel;

import com.mirotra.customer.core.profile.network.dtos.AddressDto;

/** One of the customer's saved addresses. */
public class ProfileAddress extends Address {
    public ProfileAddress(AddressDto dto) {
        super(dto);
    }

    protected ProfileAddress(Parcel in) {
        super(in);
    }

    /**
     * Hides Address.CREATOR; the lookup by class would otherwise find the inherited one and read a
     * parcelled ProfileAddress back as a plain Address.
     */
    public static final Creator<ProfileAddress> CREATOR = new Creator<ProfileAddress>() {
        @Override
        public ProfileAddress createFromParcel(Parcel in) {
            return new ProfileAddress(in);
        }

        @Override
        public ProfileAddress[] newArray(int size) {
            return new ProfileAddress[size];
        }
    };
}

/*
 * Holds the profile as Gson reads it, with helpers that give the first contact and the addresses
 * converted to Address.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.store.network.dtos.StoreRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The customer's profile (despite its name): name, birthday, avatar, addresses and contacts. */
public class AddressListResponse {
    @SerializedName("firstName") public String firstName;
    @SerializedName("lastName") public String lastName;
    @SerializedName("birthday") public Date birthday;
    @SerializedName("store") public StoreRef store;
    @SerializedName("addresses") public List<AddressDto> addresses;
    @SerializedName("contacts") public List<ContactDto> contacts;

    /** The customer's contact (the first one: the one they signed up with), or null. */
    public ContactDto getContact() {
        // Null both when the list is missing and when it is empty.
        return contacts != null && !contacts.isEmpty() ? contacts.get(0) : null;
    }

    /** The saved addresses as the screens use them, or null when the profile has none. */
    public List<Address> getAddresses() {
        // A missing list gives null, but an empty one gives an empty list. Each call builds a new
        // list, so changes to it do not reach addresses.
        if (addresses == null) {
            return null;
        }
        List<Address> list = new ArrayList<>();
        for (AddressDto address : addresses) {
            list.add(new Address(address));
        }
        return list;
    }
}

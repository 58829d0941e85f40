package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.StoreRef;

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
}

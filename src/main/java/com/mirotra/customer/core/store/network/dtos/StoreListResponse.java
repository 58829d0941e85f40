/*
 * Wraps FindStore's store list under "items". Each entry is a full MapKeyDto.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The stores a lookup found. */
public class StoreListResponse {
    @SerializedName("items") public List<MapKeyDto> items;
}

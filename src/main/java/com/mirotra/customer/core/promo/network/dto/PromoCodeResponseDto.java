/*
 * Gson fills promoCodes from the push's "promoCodes" array; it stays null when the key is absent.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A push giving the customer promo codes. */
public class PromoCodeResponseDto {
    @SerializedName("promoCodes") public List<PromoCodeDto> promoCodes;
}

/*
 * One promo code from a push; days is an Integer so that a code with no limit comes through as
 * null rather than 0.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;

/** A promo code and the days it stays valid, if limited. */
public class PromoCodeDto {
    @SerializedName("code") public String code;
    @SerializedName("days") public Integer days;
}

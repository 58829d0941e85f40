/*
 * Gson reads the earned points from the "points" key; a missing key leaves 0.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;

/** A push telling the points just earned. */
public class PointsEarnedDto {
    @SerializedName("points") public int points;
}

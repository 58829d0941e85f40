/*
 * Identifies an image by its url alone.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ImageDto {
    @SerializedName("url") public String url;

    @Override
    public boolean equals(Object o) {
        // Two images with null urls are equal, which agrees with hashCode giving 0 for null.
        return o instanceof ImageDto && Objects.equals(url, ((ImageDto) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }
}

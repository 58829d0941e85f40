/*
 * Ties a placeholder view to an image load: ImageLoader's callbacks hide the placeholder on
 * success and show it again on failure.
 */
package com.mirotra.customer.core.common.misc;

import android.view.View;

import com.mirotra.customer.core.common.helpers.ImageLoader;

/** Hides the placeholder once the image is shown, and shows it again when loading fails. */
public class ImageViewTarget implements ImageLoader.Callback {
    /**
     * Must not be null; both callbacks use it without a check.
     */
    private final View placeholder;

    public ImageViewTarget(View placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void onSuccess() {
        placeholder.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        placeholder.setVisibility(View.VISIBLE);
    }
}

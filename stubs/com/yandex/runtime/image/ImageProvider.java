// Stand-in for Yandex MapKit's ImageProvider (the SDK can't be had): a placemark's image, from a drawable resource.
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class ImageProvider {
    private final Drawable drawable;

    private ImageProvider(Drawable drawable) {
        this.drawable = drawable;
    }

    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider(ContextCompat.getDrawable(context, resourceId));
    }

    public Drawable getDrawable() {
        return drawable;
    }
}

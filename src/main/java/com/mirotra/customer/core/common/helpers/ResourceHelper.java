/*
 * Returns drawables tinted with a colour resource or a theme attribute. Both paths go through
 * tint, which mutates the drawable and wraps it for DrawableCompat tinting.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mirotra.customer.core.common.application.Application;

public class ResourceHelper {

    /** The drawable in its own copy, tinted with the colour resource. */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        // Colours resolve against the application context, so they follow the application's theme,
        // not an activity's.
        Context context = Application.getContext();
        return tint(context, drawableRes, ContextCompat.getColor(context, colorRes));
    }

    /** The drawable tinted with the theme's colour attribute; attribute 0 leaves it as it is. */
    public static Drawable getThemedDrawable(Context context, int drawableRes, int colorAttr) {
        if (colorAttr == 0) {
            return ContextCompat.getDrawable(context, drawableRes);
        }
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final colour; an attribute the theme lacks
        // leaves value.data at 0, a fully transparent colour.
        context.getTheme().resolveAttribute(colorAttr, value, true);
        return tint(context, drawableRes, value.data);
    }

    private static Drawable tint(Context context, int drawableRes, int color) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}

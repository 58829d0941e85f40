/*
 * Bundles a font family, a Typeface style and a colour into three span objects that
 * SpannableTextBuilder lays over a range of text; the colour resource is resolved once, with the
 * given context, when create() runs.
 */
package com.mirotra.customer.core.common.helpers.text;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

/** A text style as spans: font family, style (Typeface.NORMAL, BOLD...) and colour. */
public class TextStyles {
    /**
     * Package-private so SpannableTextBuilder can read them; a span object set again on the same
     * text is moved rather than copied, so one TextStyles covers one range per text.
     */
    final Object[] spans;

    private TextStyles(Object... spans) {
        this.spans = spans;
    }

    public static TextStyles create(Context context, String fontFamily, int style, int colorRes) {
        return new TextStyles(new TypefaceSpan(fontFamily), new StyleSpan(style),
                new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)));
    }
}

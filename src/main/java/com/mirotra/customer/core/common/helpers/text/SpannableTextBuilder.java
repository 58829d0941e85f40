/*
 * Builds styled text piece by piece with at most one style open at a time: startStyle() closes any
 * open style and marks where the new one begins, endStyle() lays that style's spans over
 * everything appended since, and build() closes the last style and returns the builder's text
 * itself.
 */
package com.mirotra.customer.core.common.helpers.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** Builds a text in pieces; a style started covers what is appended until endStyle() (or build()). */
public class SpannableTextBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private TextStyles style;
    private int styleStart;

    public SpannableTextBuilder append(CharSequence piece) {
        text.append(piece);
        return this;
    }

    public SpannableTextBuilder startStyle(TextStyles style) {
        endStyle();
        this.style = style;
        styleStart = text.length();
        return this;
    }

    public SpannableTextBuilder endStyle() {
        if (style != null) {
            for (Object span : style.spans) {
                // Exclusive at both ends, so text appended after endStyle() does not take on the
                // style.
                text.setSpan(span, styleStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style = null;
        }
        return this;
    }

    public CharSequence build() {
        endStyle();
        return text;
    }
}

// Stand-in for the Google Places SDK's prediction (not served here): its place id and texts, with the words searched
// for styled.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String[] words;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String[] words) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.words = words;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString styled = new SpannableString(text);
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : style != null ? words : new String[0]) {
            // Only each word's first match gets styled; the SDK styles the match ranges the
            // service returns.
            int start = lower.indexOf(word);
            if (start >= 0 && !word.isEmpty()) {
                styled.setSpan(CharacterStyle.wrap(style), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return styled;
    }
}

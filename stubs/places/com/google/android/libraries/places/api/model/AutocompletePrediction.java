package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/** Stand-in for Places' AutocompletePrediction (only Places 6.x is served): a suggested place id and its text. */
public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    private AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public static AutocompletePrediction newInstance(String placeId, String fullText) {
        return new AutocompletePrediction(placeId, fullText);
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The whole suggestion; a given style is applied over all of it. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        if (matchStyle != null) {
            text.setSpan(matchStyle, 0, text.length(), 0);
        }
        return text;
    }
}

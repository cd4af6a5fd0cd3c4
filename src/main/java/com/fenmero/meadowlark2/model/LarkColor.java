/*
 * Turns color names from JSON templates into Android color resource ids and back. A static block
 * fills name-to-id tables for colors and grays, then merges them into MAP. fromText looks names up
 * in MAP and falls back to ERROR_COLOR, and the Jackson Serializer and Deserializer go through
 * getName and fromText, so JSON holds only the name. get(Context) resolves the id to a color
 * value, and the path it takes depends on whether the id is one of the grays.
 */
package com.fenmero.meadowlark2.model;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import app.util.StringHelpers;

import timber.log.Timber;

/**
 * A color resource id paired with the name templates use for it.
 * Serialized to and from JSON as that name.
 */
@JsonSerialize(using = LarkColor.Serializer.class)
@JsonDeserialize(using = LarkColor.Deserializer.class)
public class LarkColor implements Serializable {
    /**
     * The name "empty" is a key in MAP, so an EMPTY written to JSON comes back as an empty white.
     * Its white id is in GRAYSCALE_MAP, so isGrayscale() returns true for it.
     */
    public static final LarkColor EMPTY = new LarkColor(android.R.color.white, "empty");
    public static final LarkColor TRANSPARENT = new LarkColor(android.R.color.transparent, "clear");
    /**
     * Returned itself for any name MAP lacks, so callers can test for it with ==. Every successful
     * lookup builds a new object and equals is not overridden, so compare found colors by getId().
     */
    public static final LarkColor ERROR_COLOR = new LarkColor(R.color.orange, "orange");
    /**
     * Non-gray colors. Several names share one id: "red" and "unhealthyRed" both give R.color.red,
     * so an id does not identify a single name.
     */
    private static final Map<String, Integer> COLOR_MAP = new ArrayMap<>();
    /**
     * isGrayscale checks ids against this table by value, so any instance whose id matches a gray
     * counts as gray, whatever its name.
     */
    private static final Map<String, Integer> GRAYSCALE_MAP = new ArrayMap<>();
    /**
     * Keyed by resource id, not name, so "yellow" and "neutralYellow" (both R.color.yellow) give
     * the same phrase.
     */
    private static final Map<Integer, String> SEGMENT_MAP = new ArrayMap<>();
    private static final Map<String, Integer> MAP = new ArrayMap<>();

    static {
    COLOR_MAP.put("green", R.color.primary);
    COLOR_MAP.put("lightGreen", R.color.light_green);
    COLOR_MAP.put("darkGreen", R.color.dark_green);

    COLOR_MAP.put("red", R.color.red);
    COLOR_MAP.put("unhealthyRed", R.color.red);
    StringHelpers.putIntsIntoMap(
            R.color.light_red, (ArrayMap) COLOR_MAP, "lightRed",
            R.color.orange, "orange",
            R.color.light_orange, "lightOrange",
            R.color.orange_red, "orangeRed");

    COLOR_MAP.put("cyan", R.color.cyan);
    COLOR_MAP.put("lightCyan", R.color.light_cyan);
    COLOR_MAP.put("purpleBlue", R.color.purple_blue);
    COLOR_MAP.put("yellow", R.color.yellow);
    COLOR_MAP.put("lightYellow", R.color.light_yellow);
    COLOR_MAP.put("neutralYellow", R.color.yellow);
    COLOR_MAP.put("blue", R.color.blue);
    StringHelpers.putIntsIntoMap(
            R.color.purple, (ArrayMap) COLOR_MAP, "purple",
            R.color.magenta, "magenta",
            R.color.magenta_23andMe, "23andMeMagenta",
            android.R.color.transparent, "clear");
    COLOR_MAP.put("brown", R.color.brown_100);

    GRAYSCALE_MAP.put("white", android.R.color.white);
    GRAYSCALE_MAP.put("gray", R.color.gray);
    StringHelpers.putIntsIntoMap(
            R.color.light_gray, (ArrayMap) GRAYSCALE_MAP, "lightGray",
            R.color.light_gray2, "lightGray2",
            R.color.dark_gray, "darkGray",
            R.color.extra_light_gray, "extraLightGray");
    GRAYSCALE_MAP.put("placeholderGray", R.color.gray);
    GRAYSCALE_MAP.put("black", android.R.color.black);

    SEGMENT_MAP.put(R.color.primary, "A healthy");
    SEGMENT_MAP.put(R.color.yellow, "An average");
    SEGMENT_MAP.put(R.color.red, "An unhealthy");

    // This must run after both tables are filled, because putAll copies the entries present at
    // this point. If a name were in both tables, the gray id would win, since it is copied second.
    MAP.putAll(COLOR_MAP);
    MAP.putAll(GRAYSCALE_MAP);
    // EMPTY is declared above this block, so it is already built when static initialization
    // reaches this line.
    MAP.put(EMPTY.getName(), EMPTY.getId());
}

    /**
     * Name is the name of the string key
     */
    private final int id;
    private final String name;

    /**
     * Instances come only from the three constants and fromText, so every name is either a MAP key
     * or "empty", "clear" or "orange".
     */
    private LarkColor(@ColorRes int id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * "gray" finds R.color.gray and returns a new LarkColor with that id and name. "grey" finds
     * nothing, is logged at debug level, and ERROR_COLOR comes back, so a later serialize writes
     * "orange", not the unknown text.
     */
    public static LarkColor fromText(String text) {
        Integer id = MAP.get(text);
        if (id != null) {
            return new LarkColor(id, text);
        }
        Timber.d("Could not find color: %s", text);
        return ERROR_COLOR;
    }

    /**
     * fromText("unhealthyRed") has id R.color.red and gives "An unhealthy". A gray gives the bare
     * "A ". A null color throws on getId.
     */
    public static String nameFromSegmentColor(LarkColor color) {
        return SEGMENT_MAP.containsKey(color.getId())
                ? SEGMENT_MAP.get(color.getId())
                : "A ";
    }

    /**
     * Non-gray ids go through AccessibilityUtils.getHighContrastColor and grays through
     * ContextCompat.getColor. Moving a name between COLOR_MAP and GRAYSCALE_MAP therefore changes
     * which path resolves it.
     */
    public @ColorInt
    int get(@NonNull Context context) {
        View overlayView = AccessibilityUtils.overlayView;
        return !isGrayscale()
                ? AccessibilityUtils.getHighContrastColor(context, this.getId())
                : ContextCompat.getColor(context, this.getId());
    }

    public @ColorRes
    int getId() {
        return id;
    }

    public @Nullable
    String getName() {
        return name;
    }

    public boolean isGrayscale() {
        return GRAYSCALE_MAP.containsValue(getId());
    }

    public static class Deserializer extends StdDeserializer<LarkColor> {

        public Deserializer() {
            this(null);
        }

        public Deserializer(Class<?> vc) {
            super(vc);
        }

        @Override
        public LarkColor deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // The current token's text, such as "blue", goes through fromText, so a name MAP lacks
            // yields ERROR_COLOR rather than an exception.
            return LarkColor.fromText(p.getText());
        }
    }

    public static class Serializer extends StdSerializer<LarkColor> {

        public Serializer() {
            this(null);
        }

        public Serializer(Class<LarkColor> t) {
            super(t);
        }

        @Override
        public void serialize(LarkColor value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // Only the name is written, and the id is rebuilt from MAP on read.
            gen.writeString(value.getName());
        }
    }
}

package com.vellaza.language.core;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Maps the font styles to the system's sans-serif family.
 */
public class FontManager {

    /**
     * The style of a text_style value (0 regular, 1 light, 2 medium, 3 bold, 4 italic); regular
     * for any other value.
     */
    public static TypefaceStyle getTypefaceStyle(int value) {
        TypefaceStyle[] styles = TypefaceStyle.values();
        return value >= 0 && value < styles.length ? styles[value] : TypefaceStyle.REGULAR;
    }

    public static Typeface getTypeface(Context context, TypefaceStyle style) {
        switch (style) {
            case LIGHT:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case MEDIUM:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case BOLD:
                return Typeface.create("sans-serif", Typeface.BOLD);
            case ITALIC:
                return Typeface.create("sans-serif", Typeface.ITALIC);
            default:
                return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }
}

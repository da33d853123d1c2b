/*
 * Reads and writes string values in a private preferences file named "language_preferences",
 * opened through the application context on every call.
 */
package com.vellaza.language.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language module's own preferences (the saved app language).
 */
public class LanguagePreferences {

    private static SharedPreferences preferences() {
        return AppContextHolder.getAppContext().getSharedPreferences("language_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Returns null when the key was never saved.
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}

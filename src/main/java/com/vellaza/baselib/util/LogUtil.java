package com.vellaza.baselib.util;

import android.util.Log;

/**
 * Log tags and messages of the app.
 */
public class LogUtil {
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * The class's simple name, cut to the 23 characters Log accepts.
     */
    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}

/*
 * Keeps one application Context in a lazily created singleton and sets the typeface of a Toolbar's
 * title. init must run before getAppContext, which otherwise throws a RuntimeException, and only
 * the first init call stores its context. applyToolbarFont reads the toolbar's private title
 * TextView by reflection and gives it a typeface from FontManager, leaving the font as it was if
 * that view cannot be read.
 */
package com.vellaza.language.util;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.vellaza.language.core.FontManager;
import com.vellaza.language.core.TypefaceStyle;

import java.lang.reflect.Field;

public class AppContextHolder {

    /**
     * Null until the first init call; getAppContext relies on it being set.
     */
    private static AppContextHolder instance;
    private Context appContext;

    private AppContextHolder(Context appContext) {
        this.appContext = appContext;
    }

    public static Context getAppContext() {
        if (AppContextHolder.instance == null) {
            throw new RuntimeException("Utility class not initialized");
        }

        return AppContextHolder.instance.appContext;
    }


    /**
     * Synchronized so two first calls cannot both create an instance; later calls are ignored,
     * even with a different context.
     */
    public static synchronized void init(Context appContext) {
        if (AppContextHolder.instance == null) {
            AppContextHolder.instance = new AppContextHolder(appContext);
        }
    }

    /**
     * Uses whatever style FontManager.getTypefaceStyle returns for 2.
     */
    public static void applyToolbarFont(Toolbar toolbar) {
        applyToolbarFont(toolbar, FontManager.getTypefaceStyle(2));
    }

    public static void applyToolbarFont(Toolbar toolbar, TypefaceStyle typefaceStyle) {
        if (toolbar == null) {
            Log.e("Lang__Utils", "Toolbar is null");
            return;
        }

        if (TextUtils.isEmpty(toolbar.getTitle())) {
            toolbar.setTitle("");
        }

        // The toolbar title view is private, so it is read through reflection
        TextView toolbarTextView = null;
        try {
            // getDeclaredField searches only the runtime class itself, so for a Toolbar subclass
            // the field is not found and the font stays unchanged.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            toolbarTextView = (TextView) titleField.get(toolbar);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Null when the lookup failed or the field held no view; in that case nothing is changed.
        if (toolbarTextView != null) {
            toolbarTextView.setTypeface(FontManager.getTypeface(toolbar.getContext(), typefaceStyle));
        }
    }

}

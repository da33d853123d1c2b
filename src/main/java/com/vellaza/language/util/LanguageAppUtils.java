package com.vellaza.language.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.vellaza.language.model.Language;

import java.util.Locale;

/**
 * A special utility class to handle language conversion
 */
public class LanguageAppUtils {

    /**
     * Applies the language from {@link LanguagePreferences} but does not save it
     */
    public static void applySavedLanguage() {
        // Reads the stored code without writing anything back, so repeated calls leave the
        // preference unchanged.
        String savedLocaleCode = LanguagePreferences.getString("key_app_language");
        Language savedLocale = Language.fromCode(savedLocaleCode);
        applyLocale(savedLocale);
    }

    /**
     * Applies the saved language to the given context; does nothing below API 17
     *
     * @param context Context on which we have to apply
     */
    public static void applySavedLanguage(Context context) {
        if (Build.VERSION.SDK_INT < 17) return;
        String savedLocaleCode = LanguagePreferences.getString("key_app_language");
        Language savedLocale = Language.fromCode(savedLocaleCode);
        applyLocaleToContext(savedLocale, context);
    }

    /**
     * Applies the given language to the application context
     *
     * @param language Language to apply
     */
    private static void applyLocale(Language language) {
        if (language == null) {
            Log.e("LanguageAppUtils", "Null locale provided");
            return;
        }

        // Only the language code is used, so the Locale carries no country or variant.
        Locale locale = new Locale(language.getCode());
        // Updates the JVM default as well, so Locale-dependent formatting follows the app language
        // and not only resources.
        Locale.setDefault(locale);

        // Throws if AppContextHolder.init has not run yet, so this needs the holder to be set up
        // first.
        Resources resources = AppContextHolder.getAppContext().getResources();
        // Copies the current configuration so that only the locale changes and the other settings
        // are kept.
        Configuration config = new Configuration(resources.getConfiguration());
        // setLocale exists from API 17; older versions need the public locale field set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Save and apply the given language to all application
     *
     * @param language New Language to apply
     */
    public static void setLanguage(Language language, Context context) {
        // A null language is logged and ignored, so nothing is saved and the current locale stays
        // as it is.
        if (language == null) {
            Log.e("LanguageAppUtils", "Null locale provided");
            return;
        }

        // Saved before it is applied, so a later applySavedLanguage call brings back this same
        // language.
        LanguagePreferences.putString("key_app_language", language.getCode());
        applyLocale(language);
        // The application context and the given context hold separate Resources, so both have to
        // be updated.
        applyLocaleToContext(language, context);
    }

    /**
     * @return Get the current set language for app.
     */
    public static Language getLanguage() {
        return Language.fromCode(LanguagePreferences.getString("key_app_language"));
    }


    /**
     * @param locale  Language to apply
     * @param context Context on which we have to apply
     */
    private static void applyLocaleToContext(Language locale, Context context) {
        // There is no null check here; callers must pass a non-null language.
        final Locale appLocale = new Locale(locale.getCode());
        Locale.setDefault(appLocale);

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(appLocale);
        } else {
            config.locale = appLocale;
        }

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

package com.vellaza.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session and the onboarding state, kept in the app's shared preferences.
 */
public class SessionManager {
    private static final String PREFS_NAME = "app_session";
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getMobileNumber() {
        return preferences.getString("mobile_number", null);
    }

    public void saveMobileNumber(String mobileNumber) {
        preferences.edit().putString("mobile_number", mobileNumber).apply();
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    public void saveToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean("logged_in", loggedIn).apply();
    }

    /**
     * True while the user signed in for the first time and has not saved a profile yet.
     */
    public boolean needsProfile() {
        return preferences.getBoolean("first_time", false);
    }

    public void setFirstTime(boolean firstTime) {
        preferences.edit().putBoolean("first_time", firstTime).apply();
    }

    public boolean isLanguageSelected() {
        return preferences.getBoolean("language_selected", false);
    }

    public void saveLanguage(boolean selected, String languageIndex) {
        preferences.edit().putBoolean("language_selected", selected).putString("language_index", languageIndex).apply();
    }

    public void setUserName(String name) {
        preferences.edit().putString("user_name", name).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Signs out: drops the token and the signed-in state, keeps the chosen language.
     */
    public void clear() {
        preferences.edit().remove("token").remove("logged_in").remove("first_time").apply();
    }
}

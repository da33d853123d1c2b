/*
 * Stand-in for the PayUmoney SDK's PreferenceStore (not served here): the SDK's own shared preferences.
 */
package com.payumoney.core.storage;

import android.content.Context;

public class PreferenceStore {
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("payumoney", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

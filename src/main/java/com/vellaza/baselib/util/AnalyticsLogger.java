package com.vellaza.baselib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.vellaza.language.util.AppContextHolder;

/**
 * Screen and event logging, plus the network check and file-type lookup the screens use with it.
 */
public class AnalyticsLogger {
    private static final String TAG = "Analytics";

    /**
     * Logs a screen or event with an optional id and type, e.g. ("ProductHistoryDetail", "12", "products").
     */
    public static void logEvent(Context context, String name, String id, String type) {
        Log.i(TAG, name + (id != null ? " id=" + id : "") + (type != null ? " type=" + type : ""));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The MIME type of a file name by its extension, e.g. "report.pdf" gives "application/pdf";
     * null when unknown.
     */
    public static String getMimeType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}

package com.vellaza.webviewlib;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;

/**
 * Opens links in a Custom Tab of a browser that has them, else through the fallback. While attached
 * to an activity it keeps that browser's Custom Tabs service bound, so that tabs open quickly.
 */
public class CustomTabHelper {
    private CustomTabsServiceConnection connection;

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, String title, WebViewFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            fallback.openUri(activity, uri, title);
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    public void attach(Activity activity) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null)
            return;
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
    }

    public void detach(Activity activity) {
        if (connection == null)
            return;
        activity.unbindService(connection);
        connection = null;
    }
}

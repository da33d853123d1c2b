package com.vellaza.webviewlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in WebViewActivity when no browser can show it in a Custom Tab.
 */
public class WebViewFallback {

    public void openUri(Activity activity, Uri uri, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("target_name", title);
        intent.putExtra("target_url", uri.toString());
        activity.startActivity(intent);
    }
}

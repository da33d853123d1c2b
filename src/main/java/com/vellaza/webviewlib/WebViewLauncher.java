package com.vellaza.webviewlib;

/**
 * The name some screens use for CustomTabHelper.
 */
public class WebViewLauncher extends CustomTabHelper {
}

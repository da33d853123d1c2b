package com.vellaza.webviewlib;

/**
 * The name some screens use for WebViewFallback.
 */
public class WebViewCallback extends WebViewFallback {
}

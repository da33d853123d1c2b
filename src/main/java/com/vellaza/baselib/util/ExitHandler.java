package com.vellaza.baselib.util;

/**
 * Called after a screen that stands outside the app's flow (such as request access) has closed
 * itself; the screen below it simply comes back, so there is nothing more to do here.
 */
public class ExitHandler {
    public static void onExit() {
    }
}

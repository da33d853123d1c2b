/*
 * Callback contract for swipe gestures: onSwipe gets one of the four SWIPE_ constants, and
 * onDoubleTap fires on the second tap.
 */
package com.vellaza.businesscenterlib.ui;

public interface SwipeListener
{
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    public void onSwipe(final int direction);

    public void onDoubleTap();
}

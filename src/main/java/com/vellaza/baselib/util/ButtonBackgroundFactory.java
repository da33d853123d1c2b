/*
 * Builds button backgrounds and text colours from one colour. Every background is a
 * StateListDrawable of two rounded shapes: one used while pressed and one for all other states.
 * The shorter overloads derive the pressed colour with darker, which keeps hue and alpha and
 * scales brightness by 0.8.
 */
package com.vellaza.baselib.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded button backgrounds in the app's colours, darker while pressed.
 */
public class ButtonBackgroundFactory {
    /**
     * GradientDrawable takes the radius and stroke width in pixels, so these sizes do not scale
     * with screen density.
     */
    private static final float CORNER_RADIUS = 8f;
    private static final int BORDER_WIDTH = 2;
    private static final int[] PRESSED = {android.R.attr.state_pressed};

    public static StateListDrawable createBackground(int color) {
        return createBackground(darker(color), color, color);
    }

    /**
     * Fills with the given colour and outlines with borderColor; the pressed fill is that colour
     * darkened.
     */
    public static StateListDrawable createBackground(int color, int borderColor) {
        return createBackground(darker(color), color, borderColor);
    }

    public static StateListDrawable createBackground(int pressedColor, int color, int borderColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Android picks the first state set that matches, and the empty set added next matches
        // everything, so the pressed shape must be added first or it would never show.
        drawable.addState(PRESSED, shape(pressedColor, borderColor));
        drawable.addState(new int[]{}, shape(color, borderColor));
        return drawable;
    }

    /**
     * Text colours: the given colour, darker while pressed.
     */
    public static ColorStateList createColorStateList(int color) {
        // The same rule applies here: the pressed spec comes first, and the empty spec catches
        // every other state.
        return new ColorStateList(new int[][]{PRESSED, new int[]{}}, new int[]{darker(color), color});
    }

    private static GradientDrawable shape(int color, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(CORNER_RADIUS);
        shape.setColor(color);
        // The border colour is the same in both states; only the fill changes when pressed.
        shape.setStroke(BORDER_WIDTH, borderColor);
        return shape;
    }

    /**
     * Converts to HSV, multiplies value by 0.8 and converts back with the original alpha; for
     * example, 0xFFFF0000 has value 1.0, which becomes 0.8, giving 0xFFCC0000.
     */
    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}

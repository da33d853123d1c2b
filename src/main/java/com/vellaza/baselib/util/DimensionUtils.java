package com.vellaza.baselib.util;

import android.content.Context;

public class DimensionUtils {

    /**
     * Converts a size in pixels (e.g. from getDimension) to sp, as setTextSize expects.
     */
    public static float pixelsToSp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}

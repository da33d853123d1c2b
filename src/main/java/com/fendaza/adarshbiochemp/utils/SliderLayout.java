package com.fendaza.adarshbiochemp.utils;

import android.content.Context;

/**
 * The banner slider of a JSON layout ("SliderLayout" views); MainActivity fills it with the server's
 * banners.
 */
public class SliderLayout extends com.daimajia.slider.library.SliderLayout {

    public SliderLayout(Context context) {
        super(context);
    }
}

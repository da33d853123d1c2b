/*
 * Reuses the parent builder's view creation and image loading and changes only the target it
 * creates, so the loaded image is drawn as a circle.
 */
package com.fendaza.adarshbiochemp.utils;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;

import com.flipkart.android.proteus.parser.Parser;
import com.google.gson.JsonObject;

/**
 * Builds the "OvalImageBgLinearLayout" views of a JSON layout: as RectangleImageBgLinearLayoutBuilder,
 * with the image cut round.
 */
public class OvalImageBgLinearLayoutBuilder extends RectangleImageBgLinearLayoutBuilder {

    public OvalImageBgLinearLayoutBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    protected ImageTarget target(View view, String opacity, JsonObject layout) {
        return new ImageTarget(view, opacity) {
            @Override
            protected void shape(RoundedBitmapDrawable background) {
                // Draws the image as a circle whose diameter is the shorter side of the bitmap.
                background.setCircular(true);
            }
        };
    }
}

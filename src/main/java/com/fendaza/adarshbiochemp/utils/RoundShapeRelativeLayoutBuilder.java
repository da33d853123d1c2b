/*
 * Inherits the rounded-background handling unchanged and overrides only createView, so shape_color
 * and corner_radius apply to a RelativeLayout in the same way.
 */
package com.fendaza.adarshbiochemp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonObject;

/**
 * Builds the "RoundShapeRelativeLayout" views of a JSON layout: as RoundShapeLinearLayoutBuilder,
 * with a RelativeLayout.
 */
public class RoundShapeRelativeLayoutBuilder extends RoundShapeLinearLayoutBuilder {

    public RoundShapeRelativeLayoutBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        // The inherited attribute code uses only View methods, so a RelativeLayout works with it.
        return new RelativeLayout(parent.getContext());
    }
}

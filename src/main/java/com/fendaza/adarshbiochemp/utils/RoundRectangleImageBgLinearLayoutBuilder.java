/*
 * Overrides only the target hook. It reads "corner_radius" from the layout while the view is
 * created and gives the loaded image corners of that radius. handleAttribute also claims the
 * attribute, because its value has already been used.
 */
package com.fendaza.adarshbiochemp.utils;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.ViewParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds the "RoundRectangleImageBgLinearLayout" views of a JSON layout: as
 * RectangleImageBgLinearLayoutBuilder, with the image's corners rounded by "corner_radius".
 */
public class RoundRectangleImageBgLinearLayoutBuilder extends RectangleImageBgLinearLayoutBuilder {

    public RoundRectangleImageBgLinearLayoutBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    protected ImageTarget target(View view, String opacity, JsonObject layout) {
        // Parsed once, before the load starts. A layout without corner_radius throws
        // NullPointerException here, before any image is requested.
        final float radius = ViewParser.parseDimension(view, layout.get("corner_radius").getAsString());
        return new ImageTarget(view, opacity) {
            @Override
            protected void shape(RoundedBitmapDrawable background) {
                background.setCornerRadius(radius);
            }
        };
    }

    @Override
    public boolean handleAttribute(View view, String attribute, JsonElement value) {
        return attribute.equals("corner_radius") || super.handleAttribute(view, attribute, value);
    }
}

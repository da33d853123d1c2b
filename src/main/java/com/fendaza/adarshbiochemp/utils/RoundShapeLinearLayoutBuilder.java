/*
 * Creates a LinearLayout and builds its background from two attributes. The attributes may arrive
 * in either order, and both edit the same GradientDrawable. Any other attribute goes to the
 * wrapped parser.
 */
package com.fendaza.adarshbiochemp.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.ViewParser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds the "RoundShapeLinearLayout" views of a JSON layout: a layout on a rounded background of
 * "shape_color" with "corner_radius".
 */
public class RoundShapeLinearLayoutBuilder extends WrappableParser {

    public RoundShapeLinearLayoutBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new LinearLayout(parent.getContext());
    }

    @Override
    public boolean handleAttribute(View view, String attribute, JsonElement value) {
        if (!attribute.equals("shape_color") && !attribute.equals("corner_radius"))
            return super.handleAttribute(view, attribute, value);
        // The first of the two attributes installs a new GradientDrawable; the second finds that
        // drawable and edits it, so the colour and the radius combine. A background that is
        // already a GradientDrawable is reused as it is.
        if (!(view.getBackground() instanceof GradientDrawable))
            view.setBackground(new GradientDrawable());
        GradientDrawable shape = (GradientDrawable) view.getBackground();
        // A colour string that Color.parseColor cannot read throws IllegalArgumentException.
        if (attribute.equals("shape_color"))
            shape.setColor(Color.parseColor(value.getAsString()));
        else
            shape.setCornerRadius(ViewParser.parseDimension(view, value.getAsString()));
        return true;
    }
}

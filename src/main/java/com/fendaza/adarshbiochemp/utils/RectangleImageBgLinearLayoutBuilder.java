/*
 * Creates a LinearLayout and starts an asynchronous Picasso load of the URL in the layout's
 * "custom_background", using a target that sets the image as the layout's background. Subclasses
 * change the image's shape by overriding target. createView reads these attributes straight from
 * the layout JSON, so handleAttribute claims them to keep the wrapped parser from handling them.
 */
package com.fendaza.adarshbiochemp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

/**
 * Builds the "RectangleImageBgLinearLayout" views of a JSON layout: a layout on the image at
 * "custom_background", with "custom_opacity".
 */
public class RectangleImageBgLinearLayoutBuilder extends WrappableParser {

    public RectangleImageBgLinearLayoutBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        LinearLayout view = new LinearLayout(parent.getContext());
        // Opacity is optional; when it is absent, the target gets null and leaves the image
        // opaque.
        JsonElement opacity = layout.get("custom_opacity");
        ImageTarget target = target(view, opacity == null ? null : opacity.getAsString(), layout);
        // Picasso holds its targets weakly, so the view keeps this one.
        view.setTag(target);
        // custom_background is required; a layout without it throws NullPointerException here. The
        // view is returned before the image arrives.
        Picasso.with(view.getContext()).load(layout.get("custom_background").getAsString()).into(target);
        return view;
    }

    @Override
    public boolean handleAttribute(View view, String attribute, JsonElement value) {
        // Returning true for these two names only marks them as handled; createView has already
        // used their values.
        return attribute.equals("custom_background") || attribute.equals("custom_opacity")
                || super.handleAttribute(view, attribute, value);
    }

    /**
     * Hook for subclasses. The layout is passed in so they can read extra attributes, such as a
     * corner radius.
     */
    protected ImageTarget target(View view, String opacity, JsonObject layout) {
        return new ImageTarget(view, opacity);
    }
}

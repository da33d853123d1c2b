package com.fendaza.adarshbiochemp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds the "CustomVideoView" views of a JSON layout: the box that MainActivity fills with the
 * YouTube player. The "video_id" attribute goes into the view's tag, where MainActivity reads it.
 */
public class CustomVideoViewBuilder extends WrappableParser {

    public CustomVideoViewBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new LinearLayout(parent.getContext());
    }

    @Override
    public boolean handleAttribute(View view, String attribute, JsonElement value) {
        if (attribute.equals("video_id")) {
            view.setTag(value.getAsString());
            return true;
        }
        return super.handleAttribute(view, attribute, value);
    }
}

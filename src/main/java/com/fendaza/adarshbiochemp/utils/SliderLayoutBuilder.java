/*
 * Maps the layout type to the app's SliderLayout subclass. No handleAttribute is overridden, so
 * every attribute goes to the wrapped parser.
 */
package com.fendaza.adarshbiochemp.utils;

import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonObject;

/**
 * Builds the "SliderLayout" views of a JSON layout.
 */
public class SliderLayoutBuilder extends WrappableParser {

    public SliderLayoutBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new SliderLayout(parent.getContext());
    }
}

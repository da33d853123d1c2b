package com.fendaza.adarshbiochemp.utils;

import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonObject;
import com.vellaza.language.widget.ApplicationTextView;

/**
 * Builds the "CustomTextView" views of a JSON layout: text in the app's font for the app language.
 */
public class CustomTextViewBuilder extends WrappableParser {

    public CustomTextViewBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new ApplicationTextView(parent.getContext());
    }
}

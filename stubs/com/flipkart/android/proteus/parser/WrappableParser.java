/* Stand-in for Proteus's WrappableParser: a parser that hands the attributes it does not know to the one it wraps. */
package com.flipkart.android.proteus.parser;

import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WrappableParser extends Parser {
    private final Parser wrappedParser;

    public WrappableParser(Parser wrappedParser) {
        this.wrappedParser = wrappedParser;
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return wrappedParser.createView(parent, layout, data, styles, index);
    }

    @Override
    public boolean handleAttribute(View view, String attribute, JsonElement value) {
        return wrappedParser.handleAttribute(view, attribute, value);
    }
}

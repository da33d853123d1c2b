/* Stand-in for Proteus's Parser: creates the view of one layout type and applies its attributes. */
package com.flipkart.android.proteus.parser;

import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class Parser {
    public abstract View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index);

    /** Applies one attribute to the view; false when this type does not know it. */
    public abstract boolean handleAttribute(View view, String attribute, JsonElement value);
}

/* Stand-in for Proteus's LayoutBuilder: builds a view tree from a JSON layout with the parsers registered by type. */
package com.flipkart.android.proteus.builder;

import android.view.ViewGroup;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.toolbox.BitmapLoader;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonObject;

public interface LayoutBuilder {
    void registerHandler(String type, Parser handler);

    Parser getHandler(String type);

    ProteusView build(ViewGroup parent, JsonObject layout, JsonObject data, int index, Styles styles);

    void setListener(LayoutBuilderCallback listener);

    void setBitmapLoader(BitmapLoader bitmapLoader);
}

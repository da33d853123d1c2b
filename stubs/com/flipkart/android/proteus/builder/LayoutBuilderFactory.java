/* Stand-in for Proteus's LayoutBuilderFactory: a layout builder with the built-in view types registered. */
package com.flipkart.android.proteus.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.ViewParser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusScrollView;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

public class LayoutBuilderFactory {

    public DataAndViewParsingLayoutBuilder getDataAndViewParsingLayoutBuilder(Map<String, JsonObject> layouts) {
        DataAndViewParsingLayoutBuilder builder = new DataAndViewParsingLayoutBuilder(layouts);
        ViewParser viewParser = new ViewParser();
        // Only seven types are registered; Proteus's factory also registers others, such as Button
        // and EditText.
        builder.registerHandler("View", viewParser);
        builder.registerHandler("LinearLayout", parser(viewParser, LinearLayout::new));
        builder.registerHandler("RelativeLayout", parser(viewParser, RelativeLayout::new));
        builder.registerHandler("FrameLayout", parser(viewParser, FrameLayout::new));
        builder.registerHandler("ScrollView", parser(viewParser, ProteusScrollView::new));
        builder.registerHandler("TextView", parser(viewParser, TextView::new));
        builder.registerHandler("ImageView", parser(viewParser, ImageView::new));
        return builder;
    }

    private static Parser parser(Parser wrapped, final Function<Context, View> create) {
        return new WrappableParser(wrapped) {
            @Override
            public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
                // A plain Android widget, ignoring layout and data; Proteus's parsers create its
                // own ProteusView widgets.
                return create.apply(parent.getContext());
            }
        };
    }
}

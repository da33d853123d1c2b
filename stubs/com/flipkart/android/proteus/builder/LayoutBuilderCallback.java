/* Stand-in for Proteus's LayoutBuilderCallback: what the builder tells the app while it builds. */
package com.flipkart.android.proteus.builder;

import android.view.View;

import com.flipkart.android.proteus.EventType;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface LayoutBuilderCallback {
    void onUnknownAttribute(String attribute, JsonElement value, ProteusView view);

    ProteusView onUnknownViewType(String type, View parent, JsonObject layout, JsonObject data, int index, Styles styles);

    void onViewBuiltFromViewProvider(ProteusView view, View parent, String type, int index);

    View onEvent(ProteusView view, JsonElement value, EventType eventType);
}

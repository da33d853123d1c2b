/* Stand-in for Proteus's ProteusViewManager: the layout of a built tree and the view ids of its "id" names. */
package com.flipkart.android.proteus.view.manager;

import android.view.View;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ProteusViewManager {
    private final JsonObject layout;
    private final Map<String, Integer> ids = new HashMap<>();

    public ProteusViewManager(JsonObject layout) {
        this.layout = layout;
    }

    public JsonObject getLayout() {
        return layout;
    }

    /** The view id of a layout's "id" name; the same name always gives the same id. */
    public int getUniqueViewId(String id) {
        Integer viewId = ids.get(id);
        if (viewId == null) {
            viewId = View.generateViewId();
            ids.put(id, viewId);
        }
        return viewId;
    }
}

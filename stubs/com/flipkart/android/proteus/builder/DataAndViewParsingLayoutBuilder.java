/*
 * Stand-in for Proteus's DataAndViewParsingLayoutBuilder (flipkart-incubator/proteus 4.x): builds a view
 * tree from a JSON layout. Each object's "type" names a registered parser or one of the named layouts
 * (whose attributes the object may override); "style" applies a named style; "children" are built into
 * the view; a value "~a.b" is read from the data; "id" names the view for the view manager; "onClick"
 * is handed to the callback; "src" is loaded by the bitmap loader.
 */
package com.flipkart.android.proteus.builder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flipkart.android.proteus.EventType;
import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.toolbox.BitmapLoader;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.flipkart.android.proteus.view.manager.ProteusViewManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * build makes the root through a registered parser or the callback's onUnknownViewType, and
 * returns null unless the result is a ProteusView. It then gives the root a view manager over the
 * layout and MATCH_PARENT by WRAP_CONTENT params before filling it in. fill puts the style's
 * attributes first so that the layout's own attributes overwrite them, and skips any "~" value
 * that binds to null. It then creates, adds and fills each child in order. A registered parser's
 * type takes precedence over a named layout of the same name, and resolve keeps merging until it
 * reaches such a type.
 */
public class DataAndViewParsingLayoutBuilder implements LayoutBuilder {
    private final Map<String, Parser> handlers = new HashMap<>();
    private Map<String, JsonObject> layouts;
    private LayoutBuilderCallback listener;
    private BitmapLoader bitmapLoader;

    DataAndViewParsingLayoutBuilder(Map<String, JsonObject> layouts) {
        this.layouts = layouts;
    }

    public void setLayouts(Map<String, JsonObject> layouts) {
        this.layouts = layouts;
    }

    @Override
    public void registerHandler(String type, Parser handler) {
        handlers.put(type, handler);
    }

    @Override
    public Parser getHandler(String type) {
        return handlers.get(type);
    }

    @Override
    public void setListener(LayoutBuilderCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setBitmapLoader(BitmapLoader bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }

    @Override
    public ProteusView build(ViewGroup parent, JsonObject layout, JsonObject data, int index, Styles styles) {
        View view = create(parent, layout, data, index, styles);
        if (!(view instanceof ProteusView))
            return null;
        ProteusView root = (ProteusView) view;
        root.setViewManager(new ProteusViewManager(layout));
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fill(root, parent, view, layout, data, index, styles);
        return root;
    }

    /** A layout whose type is one of the named layouts becomes that layout with this one's attributes over it. */
    private JsonObject resolve(JsonObject layout) {
        String type = layout.get("type").getAsString();
        if (handlers.containsKey(type) || layouts == null || !layouts.containsKey(type))
            return layout;
        JsonObject merged = layouts.get(type).deepCopy();
        for (Map.Entry<String, JsonElement> e : layout.entrySet()) {
            if (!e.getKey().equals("type"))
                merged.add(e.getKey(), e.getValue());
        }
        return resolve(merged);
    }

    private View create(ViewGroup parent, JsonObject layout, JsonObject data, int index, Styles styles) {
        JsonObject resolved = resolve(layout);
        String type = resolved.get("type").getAsString();
        Parser handler = handlers.get(type);
        if (handler != null)
            return handler.createView(parent, resolved, data, styles, index);
        return listener == null ? null : (View) listener.onUnknownViewType(type, parent, resolved, data, index, styles);
    }

    private void fill(final ProteusView root, ViewGroup parent, final View view, JsonObject named, JsonObject data, int index, Styles styles) {
        final JsonObject layout = resolve(named);
        if (layout != named && listener != null)
            listener.onViewBuiltFromViewProvider(root, parent, named.get("type").getAsString(), index);
        Parser handler = handlers.get(layout.get("type").getAsString());
        Map<String, JsonElement> attributes = new LinkedHashMap<>();
        if (layout.has("style") && styles != null && styles.containsKey(layout.get("style").getAsString()))
            attributes.putAll(styles.get(layout.get("style").getAsString()));
        for (Map.Entry<String, JsonElement> e : layout.entrySet())
            attributes.put(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : attributes.entrySet()) {
            String attribute = e.getKey();
            final JsonElement value = bind(e.getValue(), data);
            if (value == null || attribute.equals("type") || attribute.equals("style") || attribute.equals("children"))
                continue;
            if (attribute.equals("id")) {
                view.setId(root.getViewManager().getUniqueViewId(value.getAsString()));
            } else if (attribute.equals("onClick")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onEvent(root, value, EventType.OnClick);
                    }
                });
            } else if (attribute.equals("src") && view instanceof ImageView) {
                if (bitmapLoader != null)
                    bitmapLoader.getBitmap(value.getAsString(), bitmap -> ((ImageView) view).setImageBitmap(bitmap), view, layout);
            } else if ((handler == null || !handler.handleAttribute(view, attribute, value)) && listener != null) {
                listener.onUnknownAttribute(attribute, value, root);
            }
        }
        if (view instanceof ViewGroup && layout.has("children")) {
            for (JsonElement child : layout.getAsJsonArray("children")) {
                JsonObject childLayout = child.getAsJsonObject();
                View childView = create((ViewGroup) view, childLayout, data, index, styles);
                if (childView == null)
                    continue;
                ((ViewGroup) view).addView(childView);
                fill(root, (ViewGroup) view, childView, childLayout, data, index, styles);
            }
        }
    }

    /** A string value "~a.b" is the data's value at that path; null when the data does not have it. */
    private static JsonElement bind(JsonElement value, JsonObject data) {
        if (!value.isJsonPrimitive() || !value.getAsString().startsWith("~"))
            return value;
        JsonElement current = data;
        for (String key : value.getAsString().substring(1).split("\\.")) {
            if (current == null || !current.isJsonObject())
                return null;
            current = current.getAsJsonObject().get(key);
        }
        return current == null || current.isJsonNull() ? null : current;
    }
}

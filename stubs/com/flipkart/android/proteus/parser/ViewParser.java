/*
 * Stand-in for Proteus's ViewParser and the built-in parsers it stands under: the layout attributes of
 * views, layouts and text, each applied to the views of the class that has it.
 */
package com.flipkart.android.proteus.parser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ViewParser extends Parser {

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new View(parent.getContext());
    }

    @Override
    public boolean handleAttribute(View view, String attribute, JsonElement value) {
        if (!value.isJsonPrimitive())
            return false;
        String text = value.getAsString();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only these attributes are known here; attributes that Proteus's parsers do apply, such
        // as background and layout_gravity, fall to the default case and return false, so the
        // builder hands them to its callback.
        switch (attribute) {
            case "layout_width":
                params.width = (int) parseDimension(view, text);
                break;
            case "layout_height":
                params.height = (int) parseDimension(view, text);
                break;
            case "layout_weight":
                ((LinearLayout.LayoutParams) params).weight = Float.parseFloat(text);
                break;
            case "layout_margin":
                int margin = (int) parseDimension(view, text);
                ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin, margin, margin);
                break;
            case "padding":
                int padding = (int) parseDimension(view, text);
                view.setPadding(padding, padding, padding, padding);
                break;
            case "visibility":
                view.setVisibility("gone".equals(text) ? View.GONE : "invisible".equals(text) ? View.INVISIBLE : View.VISIBLE);
                break;
            case "orientation":
                ((LinearLayout) view).setOrientation("horizontal".equals(text) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                break;
            case "gravity":
                if (view instanceof TextView)
                    ((TextView) view).setGravity(parseGravity(text));
                else
                    ((LinearLayout) view).setGravity(parseGravity(text));
                break;
            // Text attributes are applied here by casting to TextView, whereas in Proteus they
            // belong to the TextView's own parser rather than to ViewParser.
            case "text":
                ((TextView) view).setText(text);
                break;
            case "textSize":
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, parseDimension(view, text));
                break;
            case "textColor":
                ((TextView) view).setTextColor(Color.parseColor(text));
                break;
            case "textStyle":
                ((TextView) view).setTypeface(null, "bold".equals(text) ? Typeface.BOLD : Typeface.NORMAL);
                break;
            default:
                return false;
        }
        view.setLayoutParams(params);
        return true;
    }

    /** "match_parent", "wrap_content" or a number with dp, sp or px, in pixels. */
    public static float parseDimension(View view, String value) {
        if ("match_parent".equals(value) || "fill_parent".equals(value))
            return ViewGroup.LayoutParams.MATCH_PARENT;
        if ("wrap_content".equals(value))
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        int unit = value.endsWith("dp") ? TypedValue.COMPLEX_UNIT_DIP
                : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
        float number = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
        return TypedValue.applyDimension(unit, number, view.getResources().getDisplayMetrics());
    }

    private static int parseGravity(String value) {
        int gravity = 0;
        for (String part : value.split("\\|")) {
            switch (part) {
                case "center": gravity |= Gravity.CENTER; break;
                case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
                case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
                case "left": gravity |= Gravity.LEFT; break;
                case "right": gravity |= Gravity.RIGHT; break;
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                case "start": gravity |= Gravity.START; break;
                case "end": gravity |= Gravity.END; break;
            }
        }
        return gravity;
    }
}

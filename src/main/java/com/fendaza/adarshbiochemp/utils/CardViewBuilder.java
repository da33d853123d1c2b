/*
 * Acts as the Proteus parser for one view type. createView makes a bare CardView, and
 * handleAttribute applies four card attributes itself and passes every other attribute to the
 * wrapped parser chain. Returning true marks an attribute as consumed.
 */
package com.fendaza.adarshbiochemp.utils;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.ViewParser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds the "CardView" views of a JSON layout, with their corner radius, elevation, colour and
 * padding (CardView's content padding, since CardView ignores setPadding).
 */
public class CardViewBuilder extends WrappableParser {

    public CardViewBuilder(Parser wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public View createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new CardView(parent.getContext());
    }

    @Override
    public boolean handleAttribute(View view, String attribute, JsonElement value) {
        // The cast relies on createView having made this view; a view of any other type throws
        // ClassCastException here.
        CardView card = (CardView) view;
        switch (attribute) {
            case "cardCornerRadius":
                // Dimension strings are converted by ViewParser.parseDimension in the context of
                // this view.
                card.setRadius(ViewParser.parseDimension(view, value.getAsString()));
                return true;
            case "cardElevation":
                card.setCardElevation(ViewParser.parseDimension(view, value.getAsString()));
                return true;
            case "cardBackgroundColor":
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on text it cannot read.
                card.setCardBackgroundColor(Color.parseColor(value.getAsString()));
                return true;
            case "padding":
                // One value sets all four sides. The float dimension is cut to whole pixels, so
                // 10.7 becomes 10.
                int padding = (int) ViewParser.parseDimension(view, value.getAsString());
                card.setContentPadding(padding, padding, padding, padding);
                return true;
            default:
                return super.handleAttribute(view, attribute, value);
        }
    }
}

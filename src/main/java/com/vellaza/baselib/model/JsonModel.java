/*
 * Gson target for the home screen answer: the layout tree, its data and the tables the layout
 * refers to are kept as raw Gson trees and maps, so their structure is read later by the code that
 * renders the screen rather than fixed in this class.
 */
package com.vellaza.baselib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The home screen layout sent by the server, with its data, styles, named sub-layouts, click
 * targets (meta_data) and interlinks.
 */
public class JsonModel {

    @SerializedName(value = "layout")
    @Expose
    private JsonObject layout;

    @SerializedName(value = "data")
    @Expose
    private JsonObject data;

    /**
     * Maps each style name to its property names and their raw JSON values.
     */
    @SerializedName(value = "styles")
    @Expose
    private HashMap<String, Map<String, JsonElement>> styles;

    /**
     * Sub-layouts keyed by name, each a raw JSON object.
     */
    @SerializedName(value = "layouts")
    @Expose
    private Map<String, JsonObject> layouts;

    @SerializedName(value = "meta_data")
    @Expose
    private JsonObject metaData;

    @SerializedName(value = "interlink_data")
    @Expose
    private JsonObject interlink_data;

    /**
     * False when the key is missing.
     */
    @SerializedName(value = "is_profile_complete")
    @Expose
    private boolean is_profile_complete;

    public JsonObject getLayout() {
        return layout;
    }

    public JsonObject getData() {
        return data;
    }

    /**
     * Lets the data object be replaced after parsing while the layout stays the same.
     */
    public void setData(JsonObject data) {
        this.data = data;
    }

    public HashMap<String, Map<String, JsonElement>> getStyles() {
        return styles;
    }

    public Map<String, JsonObject> getLayouts() {
        return layouts;
    }

    public JsonObject getMetaData() {
        return metaData;
    }

    public JsonObject getInterlink_data() {
        return interlink_data;
    }

    public boolean isProfileComplete() {
        return is_profile_complete;
    }
}

package com.vellaza.baselib.model.interlink_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A titled group of links into other screens of the app.
 */
public class Interlink {

    @SerializedName(value = "type")
    @Expose
    private String type;

    @SerializedName(value = "items")
    @Expose
    private List<Item> items;

    public String getType() {
        return type;
    }

    public List<Item> getItems() {
        return items;
    }
}

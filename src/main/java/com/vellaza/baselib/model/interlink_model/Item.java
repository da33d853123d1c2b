package com.vellaza.baselib.model.interlink_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A link into a screen of the app: the deep-link host, whether it is live, and the extras it
 * carries.
 */
public class Item {

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "host")
    @Expose
    private String host;

    @SerializedName(value = "is_live")
    @Expose
    private boolean is_live;

    @SerializedName(value = "data")
    @Expose
    private List<ListItem> data;

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public boolean isLive() {
        return is_live;
    }

    public List<ListItem> getData() {
        return data;
    }
}

package com.vellaza.baselib.model.interlink_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One intent extra of a link; type "integer" means the value is put as an int.
 */
public class ListItem {

    @SerializedName(value = "key")
    @Expose
    private String key;

    @SerializedName(value = "value")
    @Expose
    private String value;

    @SerializedName(value = "type")
    @Expose
    private String type;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}

package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ad unit and size name for the home screen ad slot.
 */
public class Admob {

    @SerializedName(value = "type")
    @Expose
    private String type;

    @SerializedName(value = "unit_id")
    @Expose
    private String unit_id;

    public String getType() {
        return type;
    }

    public String getUnit_id() {
        return unit_id;
    }
}

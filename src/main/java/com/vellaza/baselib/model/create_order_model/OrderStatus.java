package com.vellaza.baselib.model.create_order_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The order just placed: its id and the number shown to the user.
 */
public class OrderStatus {

    @SerializedName(value = "id")
    @Expose
    private int id;

    @SerializedName(value = "display_id")
    @Expose
    private String displayId;

    public int getId() {
        return id;
    }

    public String getDisplayId() {
        return displayId;
    }
}

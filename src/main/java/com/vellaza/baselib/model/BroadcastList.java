package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A broadcast message. Broadcasts are equal when their ids are, so a page that overlaps earlier
 * ones adds no duplicates to the list.
 */
public class BroadcastList {

    @SerializedName(value = "id")
    @Expose
    private int id;
    @SerializedName(value = "title")
    @Expose
    private String title;
    @SerializedName(value = "description")
    @Expose
    private String description;
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BroadcastList && ((BroadcastList) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

/*
 * One stored form submission read by Gson; submitted_at stays the raw JSON string and is never
 * parsed into a date here.
 */
package com.vellaza.baselib.model.form_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stored submission of a form.
 */
public class Submission {

    @SerializedName(value = "id")
    @Expose
    private int id;

    @SerializedName(value = "submitted_at")
    @Expose
    private String submitted_at;

    public int getId() {
        return id;
    }

    public String getSubmitted_at() {
        return submitted_at;
    }

}

/*
 * Request body with four string fields, each written under the JSON key given in its annotation;
 * it has only setters, so callers fill it in and Gson reads the fields when building the body.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a request for access by an unregistered number.
 */
public class RequestAccessModel {

    /**
     * Each key is spelled the same as its field, so renaming a field leaves the JSON unchanged as
     * long as the annotation stays.
     */
    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "mobile_number")
    @Expose
    private String mobile_number;

    @SerializedName(value = "email")
    @Expose
    private String email;

    @SerializedName(value = "comment")
    @Expose
    private String comment;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

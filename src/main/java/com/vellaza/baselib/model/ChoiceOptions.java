/*
 * One option of a choice field as Gson reads it: an id, the text shown, and is_default marking it
 * selected.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An option of a choice field; is_default marks it selected.
 */
public class ChoiceOptions {

    @SerializedName(value = "id")
    @Expose
    private String id;

    @SerializedName(value = "text")
    @Expose
    private String text;

    /**
     * False when absent; the setter lets the form move the selection from one option to another.
     */
    @SerializedName(value = "is_default")
    @Expose
    private boolean is_default;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}

/*
 * Form answer read by Gson: the ordered list of Prapatra fields under "prapatra_list" and the
 * interlinks under "interlinks"; either is null when its key is missing.
 */
package com.vellaza.baselib.model.form_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.List;

/**
 * A form to fill: its fields in order and its interlinks.
 */
public class RenderPrapatraModel {

    @SerializedName(value = "prapatra_list")
    @Expose
    private List<Prapatra> prapatraList;

    @SerializedName(value = "interlinks")
    @Expose
    private List<Interlink> interlinks;

    public List<Prapatra> getPrapatraList() {
        return prapatraList;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }
}

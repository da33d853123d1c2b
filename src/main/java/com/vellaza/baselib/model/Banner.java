/*
 * Gson mapping of the home slider: the "banner" key holds a list of Document entries, each
 * wrapping one uploaded file.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home slider banners.
 */
public class Banner {

    @SerializedName(value = "banner")
    @Expose
    private List<Document> banner;

    public List<Document> getBanner() {
        return banner;
    }
}

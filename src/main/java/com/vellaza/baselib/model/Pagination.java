package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging state of a list answer: the page sent and the number of items in all pages.
 */
public class Pagination {

    @SerializedName(value = "current_page")
    @Expose
    private int current_page;

    @SerializedName(value = "total_count")
    @Expose
    private int total_count;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_count() {
        return total_count;
    }
}

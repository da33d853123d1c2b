/*
 * One page of broadcasts as Gson reads it: the messages under "broadcast_list" and the paging
 * state under "pagination".
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of broadcasts.
 */
public class BroadCastListModel {

    @SerializedName(value = "broadcast_list")
    @Expose
    private List<BroadcastList> broadcastList;

    /**
     * Null when the answer has no pagination key.
     */
    @SerializedName(value = "pagination")
    @Expose
    private Pagination pagination;

    public List<BroadcastList> getBroadcastList() {
        return broadcastList;
    }

    public Pagination getPagination() {
        return pagination;
    }
}

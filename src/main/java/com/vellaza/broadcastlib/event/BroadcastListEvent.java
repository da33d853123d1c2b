package com.vellaza.broadcastlib.event;

import com.vellaza.baselib.model.BroadcastList;

import java.util.List;

/**
 * Carries one page of broadcasts, the HTTP status (0 when the request failed) and the page number.
 */
public class BroadcastListEvent {

    private final List<BroadcastList> broadcastList;
    private final int responseCode;
    private final int page;

    public BroadcastListEvent(List<BroadcastList> broadcastList, int responseCode, int page) {
        this.broadcastList = broadcastList;
        this.responseCode = responseCode;
        this.page = page;
    }

    public List<BroadcastList> getBroadcastList() {
        return broadcastList;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getPage() {
        return page;
    }
}

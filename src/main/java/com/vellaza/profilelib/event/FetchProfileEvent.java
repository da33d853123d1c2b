package com.vellaza.profilelib.event;

import com.vellaza.baselib.model.AppuserInfo;

/**
 * Carries the fetched app user and the HTTP status, or 0 when the request failed.
 */
public class FetchProfileEvent {

    private final AppuserInfo appuser;
    private final int statusCode;

    public FetchProfileEvent(AppuserInfo appuser, int statusCode) {
        this.appuser = appuser;
        this.statusCode = statusCode;
    }

    public AppuserInfo getAppuser() {
        return appuser;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

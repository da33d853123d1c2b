package com.vellaza.profilelib.event;

/**
 * Carries the HTTP status of a profile update, or 0 when it failed.
 */
public class UpdateProfileEvent {

    private final int statusCode;

    public UpdateProfileEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

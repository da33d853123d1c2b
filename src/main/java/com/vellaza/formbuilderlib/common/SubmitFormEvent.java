package com.vellaza.formbuilderlib.common;

/**
 * Carries the HTTP status of a form submission, or 504 when it was kept for later.
 */
public class SubmitFormEvent {
    private final int statusCode;

    public SubmitFormEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

package com.vellaza.formbuilderlib.common;

/**
 * Carries the HTTP status of the attachment uploads of a submission; 200 when it had none.
 */
public class UploadAttachmentEvent {
    private final int statusCode;

    public UploadAttachmentEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

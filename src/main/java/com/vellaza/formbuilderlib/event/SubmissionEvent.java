package com.vellaza.formbuilderlib.event;

import com.vellaza.baselib.model.Prapatra;

import java.util.List;

/**
 * The answered fields of one submission with the HTTP status, 0 on a network failure.
 */
public class SubmissionEvent {
    private final List<Prapatra> prapatras;
    private final int statusCode;

    public SubmissionEvent(List<Prapatra> prapatras, int statusCode) {
        this.prapatras = prapatras;
        this.statusCode = statusCode;
    }

    public List<Prapatra> getPrapatras() {
        return prapatras;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

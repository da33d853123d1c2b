package com.vellaza.formbuilderlib.common;

import com.vellaza.baselib.model.form_model.RenderPrapatraModel;

/**
 * The fields of a form from the server with the HTTP status, 0 on a network failure.
 */
public class FetchFormFieldsEvent {
    private final RenderPrapatraModel model;
    private final int statusCode;

    public FetchFormFieldsEvent(RenderPrapatraModel model, int statusCode) {
        this.model = model;
        this.statusCode = statusCode;
    }

    public RenderPrapatraModel getModel() {
        return model;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

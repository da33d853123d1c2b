/*
 * Pairs a JsonModel with an HTTP status code in one immutable holder, so both can be passed or
 * returned together as a single value.
 */
package com.fendaza.adarshbiochemp.model;

import com.vellaza.baselib.model.JsonModel;

public class JsonModelPosition {

    private final JsonModel model;
    private final int statusCode;

    public JsonModelPosition(JsonModel model, int statusCode) {
        this.model = model;
        this.statusCode = statusCode;
    }

    public JsonModel getModel() {
        return model;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

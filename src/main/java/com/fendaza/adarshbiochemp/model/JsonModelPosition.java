/*
 * Pairs a JsonModel with an int position in one immutable holder, so both can be passed or
 * returned together as a single value.
 */
package com.fendaza.adarshbiochemp.model;

import com.vellaza.baselib.model.JsonModel;

public class JsonModelPosition {

    private final JsonModel model;
    private final int position;

    public JsonModelPosition(JsonModel model, int position) {
        this.model = model;
        this.position = position;
    }

    public JsonModel getModel() {
        return model;
    }

    public int getPosition() {
        return position;
    }
}

/*
 * Bundles an Appuser with an HTTP status code so both travel as one value; only getters are provided,
 * so neither can be changed from outside.
 */
package com.fendaza.adarshbiochemp.model;

import com.vellaza.baselib.model.Appuser;

public class AppuserPosition {

    private Appuser appuser;
    private final int statusCode;

    public AppuserPosition(Appuser model, int statusCode) {
        this.appuser = model;
        this.statusCode = statusCode;
    }

    public Appuser getAppuser() {
        return appuser;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

/*
 * Bundles an Appuser with an int position so both travel as one value; only getters are provided,
 * so neither can be changed from outside.
 */
package com.fendaza.adarshbiochemp.model;

import com.vellaza.baselib.model.Appuser;

public class AppuserPosition {

    private Appuser appuser;
    private final int position;

    public AppuserPosition(Appuser model, int position) {
        this.appuser = model;
        this.position = position;
    }

    public Appuser getAppuser() {
        return appuser;
    }

    public int getPosition() {
        return position;
    }
}

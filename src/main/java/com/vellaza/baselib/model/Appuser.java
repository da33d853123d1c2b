package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request and response wrapper of the appuser endpoints: the JSON object under "appuser".
 */
public class Appuser {

    @SerializedName(value = "appuser")
    @Expose
    private AppuserInfo appuser;

    public AppuserInfo getAppuser() {
        return appuser;
    }

    public void setAppuser(AppuserInfo appuser) {
        this.appuser = appuser;
    }
}

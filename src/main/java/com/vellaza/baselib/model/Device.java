package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Push registration of this device: the push token and the app and device details.
 */
public class Device {

    @SerializedName(value = "registration_id")
    @Expose
    private String registrationId;

    @SerializedName(value = "info")
    @Expose
    private HashMap<String, String> info;

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setInfo(HashMap<String, String> info) {
        this.info = info;
    }
}

/*
 * Serializable Gson model pairing a gateway name with a raw response string, read from the
 * "gateway" and "response_string" JSON keys.
 */
package com.vellaza.baselib.model.update_order_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateOrderModel implements Serializable {


    @SerializedName(value = "gateway")
    @Expose
    private String gateway;

    @SerializedName(value = "response_string")
    @Expose
    private String response_string;

    public String getGateway() {
        return gateway;
    }

    /**
     * The accessor names drop the "_string" suffix, but the JSON key stays "response_string".
     */
    public String getResponse() {
        return response_string;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setResponse(String response_string) {
        this.response_string = response_string;
    }
}

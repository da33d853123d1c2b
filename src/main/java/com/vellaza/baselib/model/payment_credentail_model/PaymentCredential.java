/*
 * Payment setup read by Gson from "gateway", "key" and "merchant_id"; each value is a string and
 * is null when its key is missing.
 */
package com.vellaza.baselib.model.payment_credentail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment gateway to use, with its merchant key and id.
 */
public class PaymentCredential {

    @SerializedName(value = "gateway")
    @Expose
    private String gateway;

    @SerializedName(value = "key")
    @Expose
    private String key;

    @SerializedName(value = "merchant_id")
    @Expose
    private String merchantId;

    public String getGateway() {
        return gateway;
    }

    public String getKey() {
        return key;
    }

    public String getMerchantId() {
        return merchantId;
    }
}

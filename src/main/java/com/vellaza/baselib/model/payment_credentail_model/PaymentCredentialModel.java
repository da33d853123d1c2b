/*
 * Answer wrapper: Gson reads the "payment_credential" object into a PaymentCredential, or leaves
 * it null when the key is absent.
 */
package com.vellaza.baselib.model.payment_credentail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the payment credentials request.
 */
public class PaymentCredentialModel {

    @SerializedName(value = "payment_credential")
    @Expose
    private PaymentCredential paymentCredential;

    public PaymentCredential getPaymentCredential() {
        return paymentCredential;
    }
}

package com.vellaza.baselib.model.payment_link_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the payment link list (payment_links) and of one payment link (payment_link).
 */
public class PaymentLinkModel {

    @SerializedName(value = "payment_links")
    @Expose
    private List<PaymentLink> paymentLinks;

    @SerializedName(value = "payment_link")
    @Expose
    private PaymentLink paymentLink;

    public List<PaymentLink> getPaymentLinks() {
        return paymentLinks;
    }

    public PaymentLink getPaymentLink() {
        return paymentLink;
    }
}

package com.vellaza.baselib.model.post_order_payment_link_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of an order on a payment link; Serializable so the queued job that sends it can be kept.
 */
public class PaymentLinkOrderModel implements Serializable {

    @SerializedName(value = "payment_link_order")
    @Expose
    private PaymentLinkOrder paymentLinkOrder;

    public void setPaymentLinkOrder(PaymentLinkOrder paymentLinkOrder) {
        this.paymentLinkOrder = paymentLinkOrder;
    }
}

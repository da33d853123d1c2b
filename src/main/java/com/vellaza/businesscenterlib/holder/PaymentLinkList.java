package com.vellaza.businesscenterlib.holder;

import com.vellaza.baselib.model.payment_link_model.PaymentLink;

import java.util.List;

/**
 * Holds payment links along with the HTTP status of their request (0 when the request failed).
 */
public class PaymentLinkList {
    private final List<PaymentLink> paymentLinks;
    private final int responseCode;

    public PaymentLinkList(List<PaymentLink> paymentLinks, int responseCode) {
        this.paymentLinks = paymentLinks;
        this.responseCode = responseCode;
    }

    public List<PaymentLink> getPaymentLinks() {
        return paymentLinks;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

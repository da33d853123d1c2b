package com.vellaza.businesscenterlib.holder;

import com.vellaza.baselib.model.payment_link_model.PaymentLink;

import java.util.List;

/**
 * Holds payment links along with a separate count value, which need not equal the list length.
 */
public class PaymentLinkList {
    private final List<PaymentLink> paymentLinks;
    private final int count;

    public PaymentLinkList(List<PaymentLink> paymentLinks, int count) {
        this.paymentLinks = paymentLinks;
        this.count = count;
    }

    public List<PaymentLink> getPaymentLinks() {
        return paymentLinks;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Holds an order on a payment link, filled through four setters and written by Gson under
 * snake_case keys. It implements Serializable so the enclosing request can be written with Java
 * serialisation along with the job that sends it.
 */
package com.vellaza.baselib.model.post_order_payment_link_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An order on a payment link: comment, billing address, "request" or "payment", and price.
 */
public class PaymentLinkOrder implements Serializable {

    @SerializedName(value = "appuser_comment")
    @Expose
    private String appuser_comment;

    @SerializedName(value = "billing_address")
    @Expose
    private String billing_address;

    @SerializedName(value = "order_type")
    @Expose
    private String order_type;

    /**
     * A boxed Float, so the price can be left null; Gson by default skips null fields, so an unset
     * price is left out of the JSON rather than sent as 0.
     */
    @SerializedName(value = "selling_price")
    @Expose
    private Float selling_price;

    public void setAppuser_comment(String appuser_comment) {
        this.appuser_comment = appuser_comment;
    }

    public void setBilling_address(String billing_address) {
        this.billing_address = billing_address;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setSelling_price(Float selling_price) {
        this.selling_price = selling_price;
    }
}

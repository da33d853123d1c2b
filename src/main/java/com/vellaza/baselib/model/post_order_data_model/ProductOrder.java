/*
 * Holds the order part of a product order request, filled through setters and turned into JSON by
 * Gson using the annotated keys. It implements Serializable so the enclosing request can be
 * written with Java serialisation, which also writes every field it reaches.
 */
package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A product order: comment, billing address, "request" or "payment", and its items.
 */
public class ProductOrder implements Serializable {

    @SerializedName(value = "appuser_comment")
    @Expose
    private String appuserComment;

    @SerializedName(value = "billing_address")
    @Expose
    private String billingAddress;

    /**
     * Holds "request" or "payment" as a plain string; nothing here checks the value.
     */
    @SerializedName(value = "order_type")
    @Expose
    private String orderType;

    /**
     * Java serialisation of this order also writes this list, so the list and its ProductOrderItem
     * elements must be Serializable as well.
     */
    @SerializedName(value = "product_order_items")
    @Expose
    private List<ProductOrderItem> productOrderItems;

    public void setAppuserComment(String appuserComment) {
        this.appuserComment = appuserComment;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductOrderItems(List<ProductOrderItem> productOrderItems) {
        this.productOrderItems = productOrderItems;
    }
}

/*
 * Holds one order in detail as Gson reads it, including its items. Unlike the history list's
 * Order, created_at stays a raw string and comments is a string of JSON text, so screens must
 * parse both themselves.
 */
package com.vellaza.baselib.model.product_history_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order in detail; comments is a JSON array text of objects with "text" and "date".
 */
public class Order {

    @SerializedName(value = "display_id")
    @Expose
    private String displayId;

    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;

    @SerializedName(value = "payment_status")
    @Expose
    private boolean payment_status;

    @SerializedName(value = "status")
    @Expose
    private String status;

    @SerializedName(value = "total_amount")
    @Expose
    private Float total_amount;

    /**
     * Gson stores this as plain text, not as objects, so each reader must parse it as a JSON
     * array; null when the key is absent.
     */
    @SerializedName(value = "comments")
    @Expose
    private String comments;

    @SerializedName(value = "number_of_products")
    @Expose
    private int numberOfProducts;

    /**
     * Items use this package's ProductOrderItem, not the one in the order posting package.
     */
    @SerializedName(value = "product_order_items")
    @Expose
    private List<ProductOrderItem> productOrderItems;

    public String getDisplayId() {
        return displayId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean getPayment_status() {
        return payment_status;
    }

    public String getStatus() {
        return status;
    }

    public Float getTotal_amount() {
        return total_amount;
    }

    public String getComments() {
        return comments;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public List<ProductOrderItem> getProductOrderItems() {
        return productOrderItems;
    }
}

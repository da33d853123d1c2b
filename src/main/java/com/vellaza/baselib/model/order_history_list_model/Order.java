/*
 * Holds one order of a paged history list as Gson reads it, with the creation time parsed into a
 * Date by Gson's date handling. Identity is the numeric id alone: equals and hashCode both use it,
 * so lists and hash-based collections treat two copies of one order as the same.
 */
package com.vellaza.baselib.model.order_history_list_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * An order in a history list. Orders are equal when their ids are, so a page loaded again adds no
 * duplicates to the list.
 */
public class Order {

    @SerializedName(value = "id")
    @Expose
    private int id;
    @SerializedName(value = "display_id")
    @Expose
    private String displayId;
    @SerializedName(value = "created_at")
    @Expose
    private Date createdAt;
    @SerializedName(value = "total_amount")
    @Expose
    private Float total_amount;
    @SerializedName(value = "payment_status")
    @Expose
    private boolean payment_status;
    @SerializedName(value = "number_of_products")
    @Expose
    private int numberOfProducts;
    @SerializedName(value = "number_of_comments")
    @Expose
    private int numberOfComments;

    public int getId() {
        return id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Float getTotal_amount() {
        return total_amount;
    }

    public boolean isPayment_status() {
        return payment_status;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    /**
     * Compares only the id, so two Orders with id 42 are equal even when one has a newer total or
     * comment count; instanceof also makes any non-Order, or null, unequal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Order && ((Order) o).id == id;
    }

    /**
     * Returning the id keeps hashCode consistent with equals: equal orders, having the same id,
     * always share a hash.
     */
    @Override
    public int hashCode() {
        return id;
    }
}

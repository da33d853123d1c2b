/*
 * Answer to one order in detail: Gson reads the "order" object into this package's Order, which is
 * null if the key is absent.
 */
package com.vellaza.baselib.model.product_history_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of one order in detail.
 */
public class ProductHistoryDetailModel {

    @SerializedName(value = "order")
    @Expose
    private Order order;

    public Order getOrder() {
        return order;
    }
}

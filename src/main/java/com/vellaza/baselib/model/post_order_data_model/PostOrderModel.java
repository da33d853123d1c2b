package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a product order; Serializable so the queued job that sends it can be kept.
 */
public class PostOrderModel implements Serializable {

    @SerializedName(value = "product_order")
    @Expose
    private ProductOrder productOrder;

    public void setProductOrder(ProductOrder productOrder) {
        this.productOrder = productOrder;
    }
}

/*
 * Answer to placing an order: Gson reads the "order_status" object into an OrderStatus, which is
 * null if the key is absent.
 */
package com.vellaza.baselib.model.create_order_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to placing an order.
 */
public class CreateOrderModel {

    @SerializedName(value = "order_status")
    @Expose
    private OrderStatus orderStatus;

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }
}

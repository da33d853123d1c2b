/*
 * Pairs a numeric status id, fixed at construction, with an OrderStatus. Both are read through
 * getters, and neither has a setter.
 */
package com.vellaza.businesscenterlib.holder;

import com.vellaza.baselib.model.create_order_model.OrderStatus;

public class OrderStatusItem {
    private final int statusId;
    private OrderStatus status;

    public OrderStatusItem(int statusId, OrderStatus status) {
        this.statusId = statusId;
        this.status = status;
    }

    public int getStatusId() {
        return statusId;
    }

    public OrderStatus getStatus() {
        return status;
    }
}

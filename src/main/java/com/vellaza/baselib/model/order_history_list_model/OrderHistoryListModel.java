/*
 * One page of order history: Gson reads the "orders" array and the "pagination" object; callers
 * use the pagination to decide on the next page.
 */
package com.vellaza.baselib.model.order_history_list_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.Pagination;

import java.util.List;

/**
 * One page of orders.
 */
public class OrderHistoryListModel {

    @SerializedName(value = "orders")
    @Expose
    private List<Order> orders;

    @SerializedName(value = "pagination")
    @Expose
    private Pagination pagination;

    public List<Order> getOrders() {
        return orders;
    }

    public Pagination getPagination() {
        return pagination;
    }
}

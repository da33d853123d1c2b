package com.vellaza.businesscenterlib.holder;

import com.vellaza.baselib.model.order_history_list_model.Order;

import java.util.List;

/**
 * Carries one page of order history, the HTTP status (0 when the request failed) and the page number.
 */
public class OrdersLoadedEvent {

    private final List<Order> orders;
    private final int responseCode;
    private final int page;

    public OrdersLoadedEvent(List<Order> orders, int responseCode, int page) {
        this.orders = orders;
        this.responseCode = responseCode;
        this.page = page;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getPage() {
        return page;
    }
}

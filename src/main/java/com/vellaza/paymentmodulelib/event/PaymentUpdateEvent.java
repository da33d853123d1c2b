/*
 * Carries the HTTP status code of an order update from UpdateOrderJob to RazorPayActivity.
 */
package com.vellaza.paymentmodulelib.event;

public class PaymentUpdateEvent {

    private final int code;
    boolean success;

    public PaymentUpdateEvent(int code,boolean success) {
        this.code = code;
        this.success=success;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Stand-in for Razorpay's PaymentResultListener (com.razorpay:checkout, not served here): the activity that opens
 * Checkout hears the payment's outcome through it.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}

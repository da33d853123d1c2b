/*
 * Stand-in for Razorpay's Checkout (com.razorpay:checkout, not served here). It takes no payment: opened from an
 * activity that implements PaymentResultListener, it answers unpaid (onPaymentError) on the main thread, as the
 * real checkout does once its payment page closes. Only test code sets paid; then it answers with a payment id.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    /** Set by tests alone: checkouts then answer paid. */
    public static boolean paid;

    public void setKeyID(String keyId) {
    }

    public void setImage(int image) {
    }

    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPaymentSuccess("pay_" + System.currentTimeMillis());
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment not completed");
                }
            }
        });
    }
}

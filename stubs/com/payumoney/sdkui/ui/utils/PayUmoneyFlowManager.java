/*
 * Stand-in for the PayUmoney SDK's PayUmoneyFlowManager (not served here): opens the SDK's payment screen
 * (PayUmoneyActivity, a stand-in too) for a result. The payment answers unpaid; only test code sets paid.
 */
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";
    /** Set by tests alone: payments then answer paid. */
    public static boolean paid;

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity,
                                          int theme, boolean overrideResultScreen) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        intent.putExtra(PayUmoneyActivity.EXTRA_PARAMS, paymentParam.getParams());
        intent.putExtra(PayUmoneyActivity.EXTRA_THEME, theme);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}

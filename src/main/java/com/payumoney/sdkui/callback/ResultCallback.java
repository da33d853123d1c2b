/*
 * Callback that receives the PaymentEntity once a payment produces a result.
 */
package com.payumoney.sdkui.callback;

import com.payumoney.core.entity.PaymentEntity;

public interface ResultCallback {

    void onPaymentResult(PaymentEntity entity);

}

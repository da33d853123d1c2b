package com.vellaza.businesscenterlib.order;

import com.birbit.android.jobqueue.network.NetworkUtil;
import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.businesscenterlib.holder.OrderStatusItem;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Same flow as CreateOrderTask, but it places an order for a payment link and
 * posts OrderStatusItem instead of OrderStatusInfo.
 */
public class PaymentLinkOrderTask extends Job {

    int paymentLinkId;
    PaymentLinkOrderModel paymentLinkOrder;

    private String token;
    private String mobileNumber;

    /**
     * paymentLinkId picks the link on the server; token and mobile number form the Authorization
     * value.
     */
    public PaymentLinkOrderTask(String token,String mobileNumber, int paymentLinkId, PaymentLinkOrderModel paymentLinkOrder) {
        super(new Params(1000)
                .requireNetwork()
                .persist());
        this.token=token;
        this.mobileNumber=mobileNumber;
        this.paymentLinkId = paymentLinkId;
        this.paymentLinkOrder = paymentLinkOrder;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable cause, int consecutiveFailedAttempts, int maxConsecutiveAttempts) {
        return RetryConstraint.createExponentialBackoff(consecutiveFailedAttempts, 100);
    }

    @Override
    protected void onCancel(int consecutiveFailedAttempts, Throwable throwable) {

    }

    @Override
    public void onAdded() {
        // network status 0: report a 504 without an order status
        if ((new NetworkUtilImpl(getApplicationContext())).getNetworkStatus(getApplicationContext()) == NetworkUtil.DISCONNECTED) {
            OrderStatusItem orderStatusItem = new OrderStatusItem(504, null);
            EventBus.getDefault().post(orderStatusItem);
        }

    }

    @Override
    public void onRun() throws Throwable {
        // Blocking call; the header has the form "Token token=<token>,mobile_number=<number>".
        Response<CreateOrderModel> response = ApiClientProvider.getApiService()
                .createPaymentLinkOrder("Token token="+this.token+",mobile_number="+mobileNumber, paymentLinkId, paymentLinkOrder)
                .execute();
        // An error status has no body, so its status stays null.
        OrderStatus orderStatus = response.isSuccessful() ? response.body().getOrderStatus() : null;
        // Subscribers get the raw HTTP code next to the status and must tell success from failure
        // themselves.
        OrderStatusItem orderStatusItem = new OrderStatusItem(response.code(), orderStatus);

        EventBus.getDefault().post(orderStatusItem);

    }
}

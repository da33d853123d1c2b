/*
 * Sends an order to the server as a persisted background job that needs the network, and reports
 * the result on the default EventBus as an OrderStatusInfo holding the HTTP code and, on success,
 * the returned order status. onAdded runs when the job is queued and posts an immediate 504 event
 * if the device is offline. onRun makes the blocking call later, off the main thread. An exception
 * thrown in onRun is retried with backoff, so subscribers can get the offline 504 first and the
 * real result afterwards.
 */
package com.vellaza.businesscenterlib.order;

import com.birbit.android.jobqueue.network.NetworkUtil;
import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.businesscenterlib.holder.OrderStatusInfo;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CreateOrderTask extends Job {


    private PostOrderModel postOrder;

    private String token;
    private String mobileNumber;

    /**
     * Params(1000) sets the job priority. requireNetwork holds the job until the queue sees a
     * connection, and persist asks the queue to store it so it can outlive the process.
     */
    public CreateOrderTask(String token,String mobileNumber, PostOrderModel postOrder) {
        super(new Params(1000)
                .requireNetwork()
                .persist());
        this.token=token;
        this.mobileNumber=mobileNumber;
        this.postOrder = postOrder;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable cause, int consecutiveFailedAttempts, int maxConsecutiveAttempts) {
        // The delay starts at 100 ms and grows with each consecutive failure.
        // maxConsecutiveAttempts is not used here, so the queue's own limit decides when retries
        // stop.
        return RetryConstraint.createExponentialBackoff(consecutiveFailedAttempts, 100);
    }

    @Override
    protected void onCancel(int consecutiveFailedAttempts, Throwable throwable) {

    }

    @Override
    public void onAdded() {
        // network status 0: report a 504 without an order status
        if ((new NetworkUtilImpl(getApplicationContext())).getNetworkStatus(getApplicationContext()) == NetworkUtil.DISCONNECTED) {
            OrderStatusInfo orderStatusInfo = new OrderStatusInfo(504, null);
            EventBus.getDefault().post(orderStatusInfo);
        }

    }

    @Override
    public void onRun() throws Throwable {


        // The header value has the form "Token token=<token>,mobile_number=<number>". execute()
        // blocks until the reply arrives, and an IOException from it propagates to
        // shouldReRunOnThrowable.
        Response<CreateOrderModel> response = ApiClientProvider.getApiService()
                .createOrder("Token token="+this.token+",mobile_number="+mobileNumber, postOrder)
                .execute();
        // An error status has no body, so its status stays null.
        OrderStatus orderStatus = response.isSuccessful() ? response.body().getOrderStatus() : null;
        // The code is posted for success and error alike, for example 201 with a status or 422
        // with null.
        OrderStatusInfo orderStatusInfo = new OrderStatusInfo(response.code(), orderStatus);

        EventBus.getDefault().post(orderStatusInfo);

    }
}

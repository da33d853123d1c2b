/*
 * Sends a payment's order update to the server as a persisted background job and reports the HTTP
 * status as a PaymentUpdateEvent on the default EventBus. Because the job requires network, the
 * queue holds it until the device is connected. onRun makes one blocking call, and a thrown error
 * is retried with exponential backoff.
 */
package com.vellaza.paymentmodulelib.job;

import android.util.Log;

import com.birbit.android.jobqueue.network.NetworkUtil;
import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;
import com.vellaza.paymentmodulelib.event.PaymentUpdateEvent;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateOrderJob extends Job {
    private String token, mobileNumber;
    int paymentId;
    UpdateOrderModel model;


    public UpdateOrderJob(String token, String mobileNumber, int paymentId, UpdateOrderModel model) {
        // Priority 1000. persist() keeps the job across process restarts, so UpdateOrderModel must
        // be serializable along with the other fields.
        super(new Params(1000).requireNetwork().persist());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.paymentId = paymentId;
        this.model = model;


    }


    @Override
    protected void onCancel(int currentRunCount, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {

        // Every throwable leads to a retry, with a delay that grows exponentially from a 100 ms
        // base as runCount rises.
        return RetryConstraint.createExponentialBackoff(runCount, 100L);
    }

    @Override
    public void onAdded() {
        NetworkUtilImpl networkUtil = new NetworkUtilImpl(getApplicationContext());
        // An offline device gets a 504 event at once so the screen can show failure. The job stays
        // queued, so it may later run and post a second event with the real result.
        if (networkUtil.getNetworkStatus(getApplicationContext()) == NetworkUtil.DISCONNECTED) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PaymentUpdateEvent(504, false));
        }


    }

    @Override
    public void onRun() throws Throwable {
        Call updateOrderCall = ApiClientProvider.getApiService()
                .updateOrder("Token token=" + token + ",mobile_number=" + mobileNumber,
                        paymentId,
                        model);

        // Blocks on the job thread. A network exception propagates to shouldReRunOnThrowable, so
        // that attempt posts no event.
        Response response = updateOrderCall.execute();
        Log.v("TAG", "UPDATE ORDER JOB::" + response.code());
        // Non-2xx replies end the job; they are reported but not retried.
        if (!response.isSuccessful()) {
            Log.v("TAG", "UPDATE ORDER JOB: isSuccessful not:" + response.code());
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(new PaymentUpdateEvent(response.code(), false));
        } else {
            Log.v("TAG", "UPDATE ORDER JOB: isSuccessful :" + response.code());
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(new PaymentUpdateEvent(response.code(), true));
        }


    }
}

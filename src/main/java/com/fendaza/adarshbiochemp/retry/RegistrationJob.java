/*
 * A job-queue job that registers a device with the backend for a token and mobile number. It runs
 * only when a network is available. A thrown error is retried with exponential backoff, while a
 * non-success HTTP response is only logged.
 */
package com.fendaza.adarshbiochemp.retry;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.Device;

public class RegistrationJob extends Job {
    private static final String logTag = LogUtil.makeLogTag(RegistrationJob.class);

    private String token;

    private String mobileNumber;

    private Device device;

    public RegistrationJob(String token, String mobileNumber, Device device) {
        // The int given to Params is the job's priority; requireNetwork holds the job until a
        // network connection exists.
        super(new Params(RetryConfig.maxRetries).requireNetwork());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.device = device;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // The call runs synchronously on the job thread and sends the header "Token
        // token=<token>,mobile_number=<number>". A non-success response ends the job quietly,
        // while an exception goes on to shouldReRunOnThrowable.
        if (ApiClientProvider.getApiService().registerDevice("Token token=" + token + ",mobile_number=" + mobileNumber, device).execute().isSuccessful()) {
            LogUtil.log(logTag, "Registration successfull");
        } else {
            LogUtil.log(logTag, "Probably already registered");
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount,
            int maxRunCount) {
        // Backoff starts at 1000 ms and doubles with each run: about 1000 ms after run 1, 2000 ms
        // after run 2 and 4000 ms after run 3.
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }

    @Override
    protected void onCancel(int maxRunCount, Throwable throwable) {

    }
}

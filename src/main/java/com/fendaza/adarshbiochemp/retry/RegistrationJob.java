package com.fendaza.adarshbiochemp.retry;

import com.b.a.a.i_2;
import com.b.a.a.o;
import com.b.a.a.q;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.Device;

public class RegistrationJob extends i_2 {
    private static final String logTag = LogUtil.makeLogTag(RegistrationJob.class);

    private String token;

    private String mobileNumber;

    private Device device;

    public RegistrationJob(String token, String mobileNumber, Device device) {
        super(new o(RetryConfig.maxRetries).a());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.device = device;
    }

    @Override
    public void f() {
    }

    @Override
    public void g() throws Throwable {
        if (ApiClientProvider.getApiService().registerDevice("Token token=" + token + ",mobile_number=" + mobileNumber, device).execute().isSuccessful()) {
            LogUtil.log(logTag, "Registration successfull");
        } else {
            LogUtil.log(logTag, "Probably already registered");
        }
    }

    @Override
    protected q a(Throwable throwable, int runCount,
            int maxRunCount) {
        return q.a(runCount, 1000L);
    }

    @Override
    protected void a(int maxRunCount, Throwable throwable) {

    }
}

/*
 * An IntentService that takes the OTP sent by SmsReceiver, pairs it with the mobile number stored
 * in SessionManager, and posts both to the verify-OTP API. The Retrofit call is enqueued
 * asynchronously, and its result is posted as an AppuserPosition event on the default EventBus for
 * OtpSuccessFragment to handle. A network failure only shows a toast, and no event is posted.
 */
package com.fendaza.adarshbiochemp.service;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.fendaza.adarshbiochemp.model.AppuserPosition;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpService extends IntentService {

    private static final String logTag = LogUtil.makeLogTag(HttpService.class);
    /**
     * The API client is fetched once for each service instance.
     */
    private ApiService api = ApiClientProvider.getApiService();

    public HttpService() {
        super(HttpService.class.getSimpleName());
    }


    /**
     * Builds the request body by wrapping an AppuserInfo that holds only the code and mobile
     * number inside an Appuser.
     */
    private void submitOtp(final int otpInt, String mobileNumber) {
        AppuserInfo userDetails = new AppuserInfo();
        userDetails.setCode(otpInt);
        userDetails.setMobileNumber(mobileNumber);
        Appuser appuser = new Appuser();
        appuser.setAppuser(userDetails);

        Call<Appuser> apiResponseCall = api.verifyOtp(appuser);
        apiResponseCall.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo userInfo = response.body().getAppuser();
                    // The returned user gets the submitted OTP as its code again and is placed
                    // into the request's Appuser object, which then carries the user and status to
                    // subscribers.
                    userInfo.setCode(otpInt);
                    appuser.setAppuser(userInfo);
                    EventBus.getDefault().post(new AppuserPosition(appuser, response.code()));
                } else if (response.code() == 412) {
                    EventBus.getDefault().post(new AppuserPosition(null, response.code()));
                } else if (response.code() == 401) {
                    EventBus.getDefault().post(new AppuserPosition(null, response.code()));
                } else {
                    EventBus.getDefault().post(new AppuserPosition(null, 1));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable throwable) {
                // No event is posted here, so OtpSuccessFragment keeps waiting on its page.
                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            SessionManager helper = new SessionManager(getApplicationContext());
            // Nothing is sent when the session holds no mobile number or an empty one.
            if (helper.getMobileNumber() != null && !helper.getMobileNumber().equals("")) {
                // parseInt drops leading zeros, so "0482" is sent as 482; a non-numeric OTP throws
                // NumberFormatException.
                submitOtp(Integer.parseInt(intent.getStringExtra("otp")), helper.getMobileNumber());
            }
        }
    }
}

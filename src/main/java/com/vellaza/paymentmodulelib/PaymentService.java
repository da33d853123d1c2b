/*
 * Background service that starts a payment for one order: it reads the order details from the
 * intent, checks for a network, asks the server for payment credentials, and then opens the
 * matching gateway activity. onHandleIntent stores the details in fields, and the asynchronous
 * credential callback reads them when launching. launchGateway passes them on as extras in a new
 * task. Every failure ends in a long toast posted to the main thread.
 */
package com.vellaza.paymentmodulelib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.payment_credentail_model.PaymentCredential;
import com.vellaza.baselib.model.payment_credentail_model.PaymentCredentialModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentService extends IntentService {

    private static final String TAG = LogUtil.makeLogTag(PaymentService.class);
    Context appContext;
    String orderId;
    int paymentId;
    Float amount;
    String merchantKey;
    String merchantId;
    int productId;
    String screenType;
    /**
     * Gateway names are matched exactly, so case must agree.
     */
    String payuGateway = "payumoney";
    String razorpayGateway = "razorpay";
    String gateway;
    int paymentLinkId;
    String productType;
    SessionManager userSession;
    private ApiService apiService = ApiClientProvider.getApiService();

    public PaymentService() {
        super(PaymentService.class.getSimpleName());
    }


    /**
     * The request is asynchronous, so onHandleIntent returns before this callback runs.
     */
    private void requestPaymentCredentials() {
        String authHeader = "Token token=" + userSession.getToken() + "," + "mobile_number=" + userSession.getMobileNumber();
        Call<PaymentCredentialModel> apiCall = apiService.getPaymentCredential(authHeader);
        apiCall.enqueue(new Callback<PaymentCredentialModel>() {
            @Override
            public void onResponse(Call<PaymentCredentialModel> call, Response<PaymentCredentialModel> response) {
                if (response.isSuccessful()) {
                    PaymentCredential paymentCredential = response.body().getPaymentCredential();
                    // Credentials count only with a non-empty gateway and key; a null credential
                    // object or body content falls through to the toast.
                    if (paymentCredential != null && areCredentialsValid(paymentCredential.getGateway(), paymentCredential.getKey())) {
                        gateway = paymentCredential.getGateway();
                        merchantKey = paymentCredential.getKey();
                        merchantId = paymentCredential.getMerchantId();
                        // Replaced with an empty string so the activity always receives a non-null
                        // MERCHANT_ID.
                        if (merchantId == null) {
                            merchantId = "";
                        }
                        // Each return skips the toast; a gateway other than these two names ends
                        // in the failure toast below.
                        if (gateway.equals(payuGateway)) {
                            launchGateway(PaymentService.this, PayUMoneyActivity.class);
                            return;
                        } else if (gateway.equals(razorpayGateway)) {
                            launchGateway(PaymentService.this, RazorPayActivity.class);
                            return;
                        }
                    }
                }
                showToast("Unable to initiate payment.");
            }

            @Override
            public void onFailure(Call<PaymentCredentialModel> call, Throwable t) {
                showToast("Unable to initiate payment.");
            }
        });
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is required because a Service, not an Activity, starts the screen.
     * The extra names match those the gateway activity reads in onCreate.
     */
    private void launchGateway(PaymentService service, Class<?> activity) {
        Intent intent = new Intent(service, activity);
        intent.putExtra("MERCHANT_KEY", merchantKey);
        intent.putExtra("MERCHANT_ID", merchantId);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("PRODUCT_ID", productId);
        intent.putExtra("GATEWAY", gateway);
        intent.putExtra("SCREEN_TYPE", screenType);
        intent.putExtra("PAYMENT_ID", paymentId);
        intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
        intent.putExtra("PRODUCT_TYPE", productType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Posting to the main looper lets this be called from the worker thread of onHandleIntent or
     * from a network callback.
     */
    public void showToast(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * For example, ("payumoney", "") gives false, as does a null gateway.
     */
    public boolean areCredentialsValid(String gateway, String key) {
        if (gateway != null && !gateway.equals("") && key != null && !key.equals("")) {
            return true;
        }

        return false;
    }

    /**
     * A null intent is ignored. Each intent overwrites the order fields before the credential
     * request reads them. Without a network no request is made, and only a toast is shown.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            appContext = getApplicationContext();
            userSession = new SessionManager(getApplicationContext());
            orderId = intent.getStringExtra("ORDER_ID");
            amount = intent.getFloatExtra("AMOUNT", 0);
            screenType = intent.getStringExtra("SCREEN_TYPE");
            paymentLinkId = intent.getIntExtra("PAYMENT_LINK_ID", 0);
            paymentId = intent.getIntExtra("PAYMENT_ID", 0);
            productId = intent.getIntExtra("PRODUCT_ID", 0);
            productType = intent.getStringExtra("PRODUCT_TYPE");
            if (AnalyticsLogger.isNetworkAvailable()) {
                requestPaymentCredentials();
            } else {
                showToast(getResources().getString(R.string.make_payment_connect_internet));
            }
        }
    }
}

/*
 * Runs one PayUmoney payment for an order and shows how it ended. onCreate reads the order and
 * merchant details from intent extras and calls startPayment. startPayment builds the payment
 * parameters, and requestPaymentHash sends their pipe-joined sequence to the server; a returned
 * hash starts the SDK flow. onActivityResult receives the flow's result, or is called directly
 * when the hash request fails. It queues an order update when result data comes back and shows
 * success or failure. A single button either retries or opens the order details, chosen by its
 * tag.
 */
package com.vellaza.paymentmodulelib;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.HashSequenceModel;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.paymentmodulelib.event.PaymentUpdateEvent;
import com.vellaza.paymentmodulelib.job.UpdateOrderJob;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayUMoneyActivity extends AppBaseActivity {

    /**
     * Used here only for the hash request.
     */
    private ApiService apiService = ApiClientProvider.getApiService();
    ApplicationTextView requestSentText;
    ApplicationTextView successText;
    ApplicationButton viewOrderButton;
    ImageView statusImage;
    String orderId;
    SessionManager userSession;
    String merchantKey;
    String merchantId;
    String screenType;
    /**
     * These ids are 0 when the starting intent lacks the extra.
     */
    int paymentId;
    int productId;
    int paymentLinkId;
    String gateway;
    LinearLayout successLayout;
    String productType;
    /**
     * getFloatExtra returns a primitive that is boxed here, so this is never null after onCreate.
     */
    Float amount;
    /**
     * Timestamp-based transaction id; startPayment makes a new one for each attempt, as the
     * gateway needs a unique id per attempt.
     */
    String transactionId = "" + System.currentTimeMillis();
    /**
     * Built by startPayment and read by requestPaymentHash and its callback, so it must be built
     * before the hash is requested.
     */
    PayUmoneySdkInitializer.PaymentParam paymentInfo;
    private ProgressBar progressBar;
    /**
     * Shared job queue from BaseLibrary; order updates run on it in the background.
     */
    public JobManager jobManager;


    @Override
    protected int getLayoutId() {
        return R.layout.payment_success_layout;
    }

    /**
     * The extras must be read before startPayment, which uses them; ORDER_ID must be present
     * because startPayment calls toLowerCase on it. A payment attempt starts on every creation of
     * the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new SessionManager(PayUMoneyActivity.this);
        orderId = getIntent().getStringExtra("ORDER_ID");
        productId = getIntent().getIntExtra("PRODUCT_ID", 0);
        paymentId = getIntent().getIntExtra("PAYMENT_ID", 0);
        paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        merchantKey = getIntent().getStringExtra("MERCHANT_KEY");
        merchantId = getIntent().getStringExtra("MERCHANT_ID");
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        gateway = getIntent().getStringExtra("GATEWAY");
        productType = getIntent().getStringExtra("PRODUCT_TYPE");
        amount = getIntent().getFloatExtra("AMOUNT", 0);
        // Turns off the drawer icon so the toolbar shows an up arrow instead.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        jobManager = BaseLibrary.getInstance().getJobManager();
        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        successLayout = (LinearLayout) findViewById(R.id.successLayout);
        statusImage = (ImageView) findViewById(R.id.imgPaymentStatus);
        successText = (ApplicationTextView) findViewById(R.id.txtSuccess);
        requestSentText = (ApplicationTextView) findViewById(R.id.txtRequestSent);
        viewOrderButton = (ApplicationButton) findViewById(R.id.btnViewOrder);
        StateListDrawable btnDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        viewOrderButton.setBackground(btnDrawable);
        startPayment();
    }

    public void startPayment() {
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        // Regenerated so each retry sends a new transaction id.
        transactionId = "" + System.currentTimeMillis();
        // The Float goes through its text form so that, for example, 0.1f becomes 0.1 rather than
        // the widened 0.10000000149011612. Phone and email both carry the mobile number, the
        // product name is the payment id as text, and the ten empty udf values still take part in
        // the hash sequence.
        builder
                .setAmount(amount != null ? Double.parseDouble(amount.toString()) : 0)
                .setTxnId(transactionId)
                .setPhone(userSession.getMobileNumber())
                .setProductName(String.valueOf(paymentId))
                .setFirstName(orderId.toLowerCase())
                .setEmail(userSession.getMobileNumber())
                .setsUrl("https://app.example/api/v1/payu-success")
                .setfUrl("https://app.example/api/v1/payu-failure")
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(false)
                .setKey(merchantKey)
                .setMerchantId(merchantId);
        paymentInfo = builder.build();
        requestPaymentHash();
    }


    /**
     * Joins key, txnid, amount, productInfo, firstName, email and udf1 to udf10 with a pipe
     * between each, with none at the end. With key K, txnid 1700, amount 0.1, product 5, name
     * ord1, email 98 and empty udfs this yields K|1700|0.1|5|ord1|98 followed by ten pipes. A name
     * absent from the map adds the text null.
     */
    private void requestPaymentHash() {
        HashMap<String, String> stringStringMap = paymentInfo.getParams();
        String key = stringStringMap.get("key") + "|";
        String txnid = stringStringMap.get("txnid") + "|";
        String amount = stringStringMap.get("amount") + "|";
        String productInfo = stringStringMap.get("productInfo") + "|";
        String firstName = stringStringMap.get("firstName") + "|";
        String email = stringStringMap.get("email") + "|";
        String udf1 = stringStringMap.get("udf1") + "|";
        String udf2 = stringStringMap.get("udf2") + "|";
        String udf3 = stringStringMap.get("udf3") + "|";
        String udf4 = stringStringMap.get("udf4") + "|";
        String udf5 = stringStringMap.get("udf5") + "|";
        String udf6 = stringStringMap.get("udf6") + "|";
        String udf7 = stringStringMap.get("udf7") + "|";
        String udf8 = stringStringMap.get("udf8") + "|";
        String udf9 = stringStringMap.get("udf9") + "|";
        String udf10 = stringStringMap.get("udf10");

        // The hash itself is computed by the server from this sequence
        String hashSequence = key + txnid + amount + productInfo + firstName + email + udf1 + udf2 + udf3 + udf4 + udf5 + udf6 + udf7 + udf8 + udf9 + udf10;
        HashSequenceModel hashSequenceModel = new HashSequenceModel();
        hashSequenceModel.setHashsequence(hashSequence);
        // Header format is Token token=<token>,mobile_number=<mobile>; PaymentService uses the
        // same one.
        String authHeader = "Token token=" + userSession.getToken() + "," + "mobile_number=" + userSession.getMobileNumber();

        Call<HashSequenceModel> paymentHashCall = apiService.getPaymentHash(authHeader, hashSequenceModel);

        paymentHashCall.enqueue(new Callback<HashSequenceModel>() {
            @Override
            public void onResponse(Call<HashSequenceModel> call, Response<HashSequenceModel> response) {
                // An unsuccessful response or a network failure starts no payment; it is shown as
                // a payment that did not complete, with the try again button.
                if (response.isSuccessful()) {
                    // The server's hash is set on the same parameters before the flow starts, and
                    // the body is assumed present on success.
                    paymentInfo.setMerchantHash(response.body().getHashsequence());
                    // The SDK returns its result to onActivityResult with REQUEST_CODE_PAYMENT.
                    PayUmoneyFlowManager.startPayUMoneyFlow(paymentInfo, PayUMoneyActivity.this, R.style.PaymentModule_Theme, true);
                } else {
                    onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, RESULT_CANCELED, null);
                }
            }

            @Override
            public void onFailure(Call<HashSequenceModel> call, Throwable t) {
                // Retrofit delivers this callback on the Android main thread, so calling
                // onActivityResult here may update views.
                onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, RESULT_CANCELED, null);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, so the result layout and button handler are set up even when the
        // payment is cancelled, and the button disabled by an earlier click works again.
        progressBar.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        viewOrderButton.setEnabled(true);
        viewOrderButton.setClickable(true);
        viewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag is always set before the button can be clicked, since every path below
                // sets try_again or view_order.
                if (viewOrderButton.getTag().equals("try_again")) {
                    startPayment();
                } else {
                    Intent intent = new Intent();
                    // The detail screen is named by class name, so it is resolved only when the
                    // intent is started; this activity then finishes.
                    intent.setClassName(PayUMoneyActivity.this, "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                    intent.putExtra("SCREEN_TYPE", screenType);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
                    intent.putExtra("PRODUCT_ID", productId);
                    intent.putExtra("PAYMENT_BOOLEAN", true);
                    intent.putExtra("order_type", "payment");
                    startActivity(intent);
                    finish();

                }
                // Disabled after one click so a retry or navigation cannot be triggered twice; the
                // next result enables it again.
                viewOrderButton.setEnabled(false);
                viewOrderButton.setClickable(false);
            }
        });

        // All three checks must pass; anything else goes to the plain failure branch.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // The order update is queued for every OK result with data, including failed
            // transactions, and sends an empty string when there is no gateway response.
            updateOrderStatus((transactionResponse != null && transactionResponse.getPayuResponse() != null) ? transactionResponse.getPayuResponse() : "");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // Only SUCCESSFUL counts as success; every other status shows the failure state.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    toolbar.setTitle(getResources().getString(R.string.text_payment_success));
                    setSupportActionBar(toolbar);
                    appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    requestSentText.setVisibility(View.GONE);
                    statusImage.setImageResource(R.drawable.ic_payment_success_icon);
                    successText.setText(getResources().getString(R.string.text_payment_success));
                    viewOrderButton.setText(getResources().getString(R.string.btn_view_order));
                    viewOrderButton.setTag("view_order");
                } else {
                    showFailureState();
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                showFailureState();
                // Logs the SDK error for a flow that returned an error model instead of a
                // transaction response.
                Log.v("TAG", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                showFailureState();
                Log.d("TAG", "Both objects are null!");
            }
        } else {
            // The request code did not match, the result was not OK, or there was no data, as
            // happens when the user backs out of the payment flow or the hash request fails.
            showFailureState();
            successText.setText(getResources().getString(R.string.text_payment_failure));
        }
    }


    /**
     * The job carries the session token and mobile number, the payment id and the gateway name
     * from the starting intent, and runs on the shared JobManager.
     */
    public void updateOrderStatus(String response) {
        UpdateOrderModel updateOrderModel = new UpdateOrderModel();
        updateOrderModel.setGateway(gateway);
        updateOrderModel.setResponse(response);
        jobManager.addJobInBackground(new UpdateOrderJob(userSession.getToken(), userSession.getMobileNumber(), paymentId, updateOrderModel));
    }

    /**
     * Re-installs the toolbar as the action bar so the new title shows, and re-applies the up
     * arrow. The try_again tag makes the next button click call startPayment.
     */
    private void showFailureState() {
        toolbar.setTitle(getResources().getString(R.string.text_payment_failure));
        setSupportActionBar(toolbar);
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        requestSentText.setVisibility(View.GONE);
        viewOrderButton.setText(getResources().getString(R.string.try_again));
        viewOrderButton.setTag("try_again");
        statusImage.setImageResource(R.drawable.ic_payment_failure_icon);
        successText.setText(getResources().getString(R.string.text_payment_failure));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, and paired with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * EventBus needs at least one subscriber method on a registered class; this one receives
     * PaymentUpdateEvent and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProductOrderEvent(PaymentUpdateEvent paymentUpdateEvent) {

    }
}

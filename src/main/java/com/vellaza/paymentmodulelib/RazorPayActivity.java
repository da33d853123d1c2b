/*
 * Runs a Razorpay checkout for the order described by the launching intent's extras and then shows
 * the result on a status screen. onCreate reads the extras, wires the views and opens checkout at
 * once, and the SDK calls back onPaymentError or onPaymentSuccess. A success queues an
 * UpdateOrderJob, and the job's PaymentUpdateEvent reaches onUpdateProductOrderEvent through
 * EventBus, which is registered only between onStart and onStop. The one button either reopens
 * checkout or opens the order detail screen, chosen by the tag the last result set on it.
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
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.paymentmodulelib.event.PaymentUpdateEvent;
import com.vellaza.paymentmodulelib.job.UpdateOrderJob;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RazorPayActivity extends AppBaseActivity implements PaymentResultListener {
    private ProgressBar progressBar;
    JobManager jobManager;
    Float amount;
    LinearLayout successLayout;
    ImageView statusImage;
    ApplicationTextView successText, requestSentText;
    ApplicationButton viewOrderButton;
    /**
     * String extras the intent does not carry stay null.
     */
    String merchantKey, productType, screenType, merchantId, orderId, gateway;
    /**
     * Int extras default to 0 when the intent does not carry them.
     */
    int paymentLinkId, paymentId, productId;
    /**
     * Supplies the mobile number for the checkout prefill and the token and mobile number for the
     * order update.
     */
    SessionManager session;

    /**
     * Packs the gateway name and the payment response into a model and queues the update for
     * payment row paymentId. The screen does not change here; it changes only when the job posts a
     * PaymentUpdateEvent.
     */
    public void updateOrder(String response) {
        UpdateOrderModel model = new UpdateOrderModel();
        model.setGateway(gateway);
        model.setResponse(response);
        jobManager
                .addJobInBackground(new UpdateOrderJob(session.getToken(), session.getMobileNumber(), paymentId, model));
    }


    /**
     * Builds the checkout options and opens the Razorpay payment UI over this activity, whose
     * PaymentResultListener methods receive the outcome. Any exception while building the options
     * or opening checkout is only logged.
     */
    public void openCheckout(String merchantKey, String orderID, float amount) {
        final Checkout co = new Checkout();
        co.setKeyID(merchantKey);
        co.setImage(R.drawable.company_logo);
        try {
            final JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            // A null order id throws here and is caught below, so checkout does not open.
            options.put("description", orderID.toLowerCase());
            options.put("currency", "INR");
            // Amount is sent in whole subunits, e.g. 12.5 becomes 1250; the float product is
            // rounded, so 12.99 gives 1299.
            options.put("amount", Math.round(amount * 100));//pass amount in currency subunits
            final JSONObject prefill = new JSONObject();
            prefill.put("email", "");
            prefill.put("contact", session.getMobileNumber());
            options.put("prefill", prefill);
            co.open(this, options);


        } catch (Exception e) {
            Log.e("TAG", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_success_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session=new SessionManager(this);
        merchantKey = getIntent().getStringExtra("MERCHANT_KEY");
        Log.v("TAG", "MERCHANT KEY:::" + merchantKey);
        orderId = getIntent().getStringExtra("ORDER_ID");
        merchantId = getIntent().getStringExtra("MERCHANT_ID");
        paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        paymentId = getIntent().getIntExtra("PAYMENT_ID", 0);
        productId = getIntent().getIntExtra("PRODUCT_ID", 0);
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        gateway = getIntent().getStringExtra("GATEWAY");
        productType = getIntent().getStringExtra("PRODUCT_TYPE");
        // A missing AMOUNT extra gives 0, which is sent as 0 subunits.
        amount = getIntent().getFloatExtra("AMOUNT", 0);

        // Replaces the drawer toggle with an up arrow, handled in onOptionsItemSelected.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        jobManager = BaseLibrary.getInstance().getJobManager();

        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        successLayout = (LinearLayout) findViewById(R.id.successLayout);
        statusImage = (ImageView) findViewById(R.id.imgPaymentStatus);
        successText = (ApplicationTextView) findViewById(R.id.txtSuccess);
        requestSentText = (ApplicationTextView) findViewById(R.id.txtRequestSent);
        viewOrderButton = (ApplicationButton) findViewById(R.id.btnViewOrder);

        StateListDrawable stateListDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        viewOrderButton.setBackground(stateListDrawable);

        // Checkout opens as soon as the screen is created, so every run of onCreate, including one
        // after the activity is recreated, opens it again.
        openCheckout(merchantKey, orderId, amount);

        viewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "try_again", set after any failure, reopens checkout with the same key,
                // order and amount. Any other tag, such as "view_order" after a 200 or 201 update,
                // opens the order detail screen.
                if (viewOrderButton.getTag().equals("try_again")) {
                    openCheckout(merchantKey, orderId, amount);
                } else {

                    Intent orderIntent = new Intent();
                    // The detail screen is named by its full class name, so startActivity throws
                    // if no such activity is declared in the app.
                    orderIntent.setClassName(RazorPayActivity.this, "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                    orderIntent.putExtra("SCREEN_TYPE", screenType);
                    orderIntent.putExtra("ORDER_ID", orderId);
                    orderIntent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
                    orderIntent.putExtra("PRODUCT_ID", productId);
                    orderIntent.putExtra("PAYMENT_BOOLEAN", true);
                    orderIntent.putExtra("order_type", "payment");

                    startActivity(orderIntent);
                    // Finishing means back from the detail screen does not return here.
                    finish();

                }
                // Disables the button after either branch; the next payment result or update event
                // enables it again.
                viewOrderButton.setEnabled(false);
                viewOrderButton.setClickable(false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves as the back key.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPaymentError(int code, String description) {
        // Shows the failure screen straight from the SDK callback without contacting the server.
        // The try_again tag arms the button to reopen checkout.
        progressBar.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        viewOrderButton.setEnabled(true);
        viewOrderButton.setClickable(true);
        toolbar.setTitle(getResources().getString(R.string.text_payment_failure));
        setSupportActionBar(toolbar);
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        requestSentText.setVisibility(View.GONE);
        viewOrderButton.setText(getResources().getString(R.string.try_again));
        viewOrderButton.setTag("try_again");
        statusImage.setImageResource(R.drawable.ic_payment_failure_icon);
        successText.setText(getResources().getString(R.string.text_payment_failure));


    }

    @Override
    public void onPaymentSuccess(String razorPaymentId) {
        // The Razorpay payment id is sent as the order update's response. The success screen
        // appears only after the server replies through the update job.
        updateOrder(razorPaymentId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started. The job uses post, not
        // postSticky, so an event posted while the activity is stopped is not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * The job posts from a background thread, and MAIN delivers the event on the UI thread so the
     * views can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProductOrderEvent(PaymentUpdateEvent event) {
        Log.v("TAG", "onUpdateProductOrderEvent::" + event.getCode());
        progressBar.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        viewOrderButton.setEnabled(true);
        viewOrderButton.setClickable(true);
        // Only 200 and 201 count as success. Every other code shows failure and a retry button,
        // including the 504 the job posts when the device is offline.
        if (event.getCode() == 200 || event.getCode() == 201) {
            toolbar.setTitle(getResources().getString(R.string.text_payment_success));
            setSupportActionBar(toolbar);
            appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            requestSentText.setVisibility(View.GONE);
            viewOrderButton.setText(getResources().getString(R.string.btn_view_order));
            viewOrderButton.setTag("view_order");
            statusImage.setImageResource(R.drawable.ic_payment_success_icon);
            successText.setText(getResources().getString(R.string.text_payment_success));

        } else {
            toolbar.setTitle(getResources().getString(R.string.text_payment_failure));
            setSupportActionBar(toolbar);
            appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            requestSentText.setVisibility(View.GONE);
            viewOrderButton.setText(getResources().getString(R.string.try_again));
            viewOrderButton.setTag("try_again");
            statusImage.setImageResource(R.drawable.ic_payment_failure_icon);
            successText.setText(getResources().getString(R.string.text_payment_failure));
        }
    }
}

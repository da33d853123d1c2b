/*
 * Builds a PaymentLinkOrder from the typed comment, the billing address, the request type and the
 * link's price. The button shown for the request type decides how it is sent. onCreate must read
 * the intent extras before initViews, because initViews uses paymentLink and requestType to fill
 * and toggle views. Both send paths end by replacing the comment form with the submission-status
 * panel. The job-queue path depends on EventBus registration between onStart and onStop; the
 * Retrofit path updates views directly from its callback.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrder;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.fragment.ConnectToInternetDialog;
import com.vellaza.businesscenterlib.holder.OrderStatusItem;
import com.vellaza.businesscenterlib.order.PaymentLinkOrderTask;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Shows one payment link and sends either a request (through the job queue, answered by an
 * OrderStatusItem event) or a direct order (through a Retrofit call). The intent must carry a
 * "BUNDLE" with the link and a "REQUEST_TYPE_STRING".
 */
public class PaymentLinkSummaryActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Exactly "request" shows the Request button, and any other value shows Buy Now. The same
     * string is sent as order_type and later passed on as the order_type extra.
     */
    String requestType;
    String title;
    /**
     * Parcelable taken from the intent bundle. Its price may be null, which several branches
     * check.
     */
    PaymentLink paymentLink;

    private ApplicationTextView nameText;
    private ApplicationTextView priceText;

    private ApplicationTextInputEditText billingAddressInput;
    private ApplicationTextInputEditText commentsInput;
    private ApplicationButton requestButton;
    private ApplicationButton buyNowButton;

    private RelativeLayout commentLayout;
    private LinearLayout submissionStatusLayout;
    private LinearLayout amountLayout;
    private ImageView successImage;
    private ApplicationTextView thankYouText;
    private ApplicationTextView thankYouMessageText;
    private ApplicationButton viewOrderButton;

    private ApiService apiService = ApiClientProvider.getApiService();
    JobManager jobManager;
    SessionManager userSession;

    private void initViews() {
        userSession = new SessionManager(this);

        // The job manager is shared through BaseLibrary and not created per activity.
        jobManager = BaseLibrary.getInstance().getJobManager();

        commentLayout = (RelativeLayout) findViewById(R.id.rlPamentLinkComment);
        submissionStatusLayout = (LinearLayout) findViewById(R.id.llSubmissionStatus);
        successImage = (ImageView) findViewById(R.id.imgSuccessImage);
        thankYouText = (ApplicationTextView) findViewById(R.id.txtThankyou);
        amountLayout=(LinearLayout)findViewById(R.id.llAmount);
        thankYouMessageText = (ApplicationTextView) findViewById(R.id.txtThankYouMessage);
        viewOrderButton = (ApplicationButton) findViewById(R.id.btnViewOrder);
        StateListDrawable viewOrderDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        viewOrderButton.setBackground(viewOrderDrawable);


        nameText = (ApplicationTextView) findViewById(R.id.txtName);
        // A null or empty name is shown as "-".
        if (paymentLink.getName() == null || paymentLink.getName().equals(""))
            nameText.setText("-");
        else
            nameText.setText(paymentLink.getName());
        priceText = (ApplicationTextView) findViewById(R.id.txtProductPrice);
        // The amount row is shown only for a positive price, e.g. 0 or null hides it. INVISIBLE
        // keeps its space in the layout.
        if (paymentLink.getPrice() != null && paymentLink.getPrice() > 0) {
            amountLayout.setVisibility(View.VISIBLE);
            priceText.setText(CurrencyFormatter.format(paymentLink.getPrice()));
        } else {
            amountLayout.setVisibility(View.INVISIBLE);
        }


        billingAddressInput = (ApplicationTextInputEditText) findViewById(R.id.edtBillingAddress);
        commentsInput = (ApplicationTextInputEditText) findViewById(R.id.edtComments);

        requestButton = (ApplicationButton) findViewById(R.id.btnRequest);
        // Unlike the other buttons, this background is built from two colours.
        StateListDrawable requestDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.background_tertiary),
                getResources().getColor(R.color.header_border_background));
        requestButton.setBackground(requestDrawable);
        buyNowButton = (ApplicationButton) findViewById(R.id.btnBuyNow);
        StateListDrawable buyNowDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.user_color_primary_orange));
        buyNowButton.setBackground(buyNowDrawable);
        if (requestType.equals("request")) {
            requestButton.setVisibility(View.VISIBLE);
            buyNowButton.setVisibility(View.GONE);
        } else {
            requestButton.setVisibility(View.GONE);
            buyNowButton.setVisibility(View.VISIBLE);
        }


        // Both buttons share this activity as listener; onClick tells them apart by view id.
        requestButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ProgressDialogFragment.dismissProgress();
    }

    public void showNoInternetDialog() {
        // Tag under which the dialog is added to the fragment manager.
        DialogFragment connectToInternetDialog = new ConnectToInternetDialog();
        FragmentManager fragmentManager = getSupportFragmentManager();
        connectToInternetDialog.show(fragmentManager, "Connect To internet");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is finished explicitly after the default back handling.
        finish();
    }

    /**
     * Sent through jobManager instead of Retrofit; its outcome comes back to
     * onPaymentLinkOrderEvent, which dismisses the progress dialog.
     */
    private void submitRequest() {
        // This dialog stays up until onPaymentLinkOrderEvent; onPause and onResume also dismiss
        // it.
        ProgressDialogFragment.show(this);
        PaymentLinkOrderModel paymentLinkOrderModel = new PaymentLinkOrderModel();
        PaymentLinkOrder paymentLinkOrder = new PaymentLinkOrder();
        paymentLinkOrder.setAppuser_comment(commentsInput.getText().toString());
        paymentLinkOrder.setBilling_address(billingAddressInput.getText().toString());
        paymentLinkOrder.setOrder_type(requestType);
        // The price is copied as is, so a null price is sent as null.
        paymentLinkOrder.setSelling_price(paymentLink.getPrice());
        paymentLinkOrderModel.setPaymentLinkOrder(paymentLinkOrder);


        // Token and mobile number go to the task separately, whereas placeOrder builds the header
        // string itself.
        PaymentLinkOrderTask orderTask = new PaymentLinkOrderTask(
                userSession.getToken(), userSession.getMobileNumber(),
                (paymentLink.getId()), paymentLinkOrderModel
        );
        // Queued without blocking the UI thread. The reply arrives only if this activity is
        // registered on EventBus when the event is posted.
        jobManager.addJobInBackground(orderTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentLinkOrderEvent(final OrderStatusItem status) {
        ProgressDialogFragment.dismissProgress();
        // Statuses are handled as follows: 200/201 success with a View Order button, 401 to the
        // base handler, 504 a saved-offline panel, 404 and 0 no change, and anything else an error
        // panel plus a toast.
        if (status.getStatusId() == 200 || status.getStatusId() == 201) {
            // Captured as final so the click listener below can read the created order's ids
            // later.
            final OrderStatus orderStatus = status.getStatus();
            commentLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_sent_successfully));
            successImage.setImageResource(R.drawable.ic_thank_you);
            viewOrderButton.setVisibility(View.VISIBLE);
            viewOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent historyIntent = new Intent(PaymentLinkSummaryActivity.this, ProductHistoryDetailActivity.class);
                    historyIntent.putExtra("SCREEN_TYPE", "payment_link");
                    // ORDER_ID carries the display id and PRODUCT_ID the order's own id; together
                    // with PAYMENT_LINK_ID they identify the order on the detail screen.
                    historyIntent.putExtra("ORDER_ID", orderStatus.getDisplayId());
                    historyIntent.putExtra("PRODUCT_ID", orderStatus.getId());
                    historyIntent.putExtra("PAYMENT_LINK_ID", paymentLink.getId());
                    historyIntent.putExtra("PAYMENT_BOOLEAN", true);
                    historyIntent.putExtra("order_type", requestType);
                    startActivity(historyIntent);

                    // Finishing stops back navigation from returning to the already submitted
                    // form.
                    finish();
                }
            });
        } else if (status.getStatusId() == 401) {
            handleUnauthorized();
        } else if (status.getStatusId() == 504) {
            // Same panel as success but without the View Order button, since no order status is
            // read here.
            commentLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_saved_offline));
            successImage.setImageResource(R.drawable.ic_saved_offline);

        } else if (status.getStatusId() == 404) {
            // nothing is shown for this status
        } else if (status.getStatusId() == 0) {
            // nothing is shown for this status
        } else {
            commentLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            successImage.setImageResource(R.drawable.ic_went_wrong);
            thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected int getLayoutId() {
        // A single layout serves both request types; initViews toggles the buttons.
        return R.layout.activity_payment_link_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initViews, which dereferences paymentLink and requestType.
        final Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        title = bundle.getString("TITLE");
        paymentLink = bundle.getParcelable("PAYMENTLINK_OBJECT");
        requestType = getIntent().getStringExtra("REQUEST_TYPE_STRING");
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRequest) {
            submitRequest();
        } else if (id == R.id.btnBuyNow) {
            // Connectivity is checked only for Buy Now; the Request path has no check here.
            if (AnalyticsLogger.isNetworkAvailable()) {
                // A null price counts as 0; an order above 1,000,000 is blocked with a toast and no
                // call is made.
                if (paymentLink.getPrice() == null || paymentLink.getPrice() <= 1000000)
                    placeOrder();
                else
                    Toast.makeText(this, getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
            } else {
                showNoInternetDialog();
            }
        }
    }

    /**
     * Builds the same model as submitRequest but sends it straight through Retrofit, so the result
     * is handled in the callback rather than by the event handler.
     */
    public void placeOrder() {
        PaymentLinkOrderModel paymentLinkOrderModel = new PaymentLinkOrderModel();
        PaymentLinkOrder paymentLinkOrder = new PaymentLinkOrder();
        paymentLinkOrder.setAppuser_comment(commentsInput.getText().toString());
        paymentLinkOrder.setBilling_address(billingAddressInput.getText().toString());
        paymentLinkOrder.setOrder_type(requestType);
        paymentLinkOrder.setSelling_price(paymentLink.getPrice());
        paymentLinkOrderModel.setPaymentLinkOrder(paymentLinkOrder);
        ProgressDialogFragment.show(PaymentLinkSummaryActivity.this);
        // Same header format as the list screen: "Token token=<token>,mobile_number=<number>".
        String authToken = "Token token=" + userSession.getToken() + "," + "mobile_number" + "=" + userSession.getMobileNumber();
        Call<CreateOrderModel> createOrderModelCall = apiService.createPaymentLinkOrder(
                authToken,
                paymentLink.getId(), paymentLinkOrderModel);
        createOrderModelCall.enqueue(new Callback<CreateOrderModel>() {
            @Override
            public void onResponse(Call<CreateOrderModel> call, retrofit2.Response<CreateOrderModel> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    // online payment is not enabled, so the created order is not used further
                    response.body().getOrderStatus();
                    requestType.equals("payment");
                    Toast.makeText(PaymentLinkSummaryActivity.this, "Payment not enabled ", Toast.LENGTH_SHORT).show();

                } else {
                    // A non-success reply shows the error panel without the toast that the event
                    // path adds.
                    commentLayout.setVisibility(View.GONE);
                    submissionStatusLayout.setVisibility(View.VISIBLE);
                    successImage.setImageResource(R.drawable.ic_went_wrong);
                    thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CreateOrderModel> call, Throwable t) {
                // A transport failure shows the same error panel as a non-success reply.
                ProgressDialogFragment.dismissProgress();
                commentLayout.setVisibility(View.GONE);
                submissionStatusLayout.setVisibility(View.VISIBLE);
                successImage.setImageResource(R.drawable.ic_went_wrong);
                thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left from before the pause when the screen comes back.
        ProgressDialogFragment.dismissProgress();
        AnalyticsLogger.logEvent(this, "PaymentLinkCommentReview", null, null);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is needed for onPaymentLinkOrderEvent to receive OrderStatusItem events;
        // unregistering in onStop means results posted while stopped are not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}

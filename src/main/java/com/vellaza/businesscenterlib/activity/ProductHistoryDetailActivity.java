/*
 * Shows the detail of one order or payment request. onCreate reads the intent extras, sets up the
 * toolbar and prepares the list view. onResume logs an analytics event and fetches the order
 * through one of two API calls chosen by the screen type, so the fetch runs again each time the
 * screen returns to the foreground. Both callbacks pass the order to showOrder, which fills the
 * fields and shows or hides the payment, amount, comment and item sections. Going back reopens the
 * list screen that matches the screen type.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.DimensionUtils;
import com.vellaza.baselib.util.OrderStatusUtils;
import com.vellaza.baselib.model.product_history_detail_model.Order;
import com.vellaza.baselib.model.product_history_detail_model.ProductHistoryDetailModel;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.ProductOrderItemAdapter;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductHistoryDetailActivity extends AppBaseActivity {

    /**
     * Created once for each instance. Both fetch methods send their requests through it.
     */
    private ApiService apiService = ApiClientProvider.getApiService();
    ApplicationTextView txtOrderId, txtDateTime, txtItemCount, txtOrderIdText, txtOrderStatus, txtPaymentStatus, txtTotalAmount, txtDetailAmount;
    ImageView imgStatus;
    LinearLayout llComments, llCommentLayout, llItemHistoryCount, amountLayout, llPaymentStatus;
    ProductOrderItemAdapter adapter;
    RelativeLayout rlProductHistoryList;
    /**
     * screenType picks the "products" or "payment_link" branch in onCreate, onResume, showOrder
     * and onBackPressed. An orderType of "request" hides the payment status.
     */
    String screenType, orderId, orderType;
    RecyclerView recyclerViewList;
    /**
     * Both ids are 0 when the extra is missing. paymentLinkId is read only for "payment_link".
     */
    int productId, paymentLinkId;
    LinearLayout llProductCategoryList;
    LinearLayoutManager layoutManager;
    boolean paymentFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_request_history_detail;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        // For any other screen type the method returns after super and opens no screen.
        if (screenType.equals("products")) {
            intent = new Intent(this, CategoriesListPaymentActivity.class);
        } else if (screenType.equals("payment_link")) {
            intent = new Intent(this, PaymentLinkListActivity.class);
        } else {
            return;
        }
        // CLEAR_TOP brings back an existing list screen in the task and clears the screens above
        // it, so a second copy is not stacked. finish then closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        orderId = getIntent().getStringExtra("ORDER_ID");
        orderType = getIntent().getStringExtra("order_type");
        // Both branches read PRODUCT_ID, but only "payment_link" also reads PAYMENT_LINK_ID. Any
        // other type leaves both ids at 0.
        if (screenType.equals("products")) {
            productId = getIntent().getIntExtra("PRODUCT_ID", 0);
        } else if (screenType.equals("payment_link")) {
            productId = getIntent().getIntExtra("PRODUCT_ID", 0);
            paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        }

        paymentFlag = getIntent().getBooleanExtra("PAYMENT_BOOLEAN", false);

        // With the drawer indicator off, the toolbar shows the up arrow. onOptionsItemSelected
        // sends that arrow to onBackPressed.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        // The title is the order id in upper case, so "ord12" becomes "ORD12".
        toolbar.setTitle(orderId.toUpperCase() + "");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so this screen consumes all menu events.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return true;
    }

    private void setupViews() {
        txtTotalAmount = (ApplicationTextView) findViewById(R.id.txtTotalAmountString);
        txtOrderId = (ApplicationTextView) findViewById(R.id.txtOrderId);
        txtDateTime = (ApplicationTextView) findViewById(R.id.txtDateTime);
        txtItemCount = (ApplicationTextView) findViewById(R.id.txtItemCount);
        txtPaymentStatus = (ApplicationTextView) findViewById(R.id.txtPaymentStatus);
        txtOrderStatus = (ApplicationTextView) findViewById(R.id.txtOrderStatus);
        txtDetailAmount = (ApplicationTextView) findViewById(R.id.txtDetailAmount);
        txtOrderIdText = (ApplicationTextView) findViewById(R.id.txtOrderIdText);
        amountLayout = (LinearLayout) findViewById(R.id.llAmountLayout);
        imgStatus = (ImageView) findViewById(R.id.imgStatus);
        llComments = (LinearLayout) findViewById(R.id.llComments);
        llCommentLayout = (LinearLayout) findViewById(R.id.llCommentLayout);
        llItemHistoryCount = (LinearLayout) findViewById(R.id.llItemHistoryCount);
        llPaymentStatus = (LinearLayout) findViewById(R.id.llPaymentStatus);
        rlProductHistoryList = (RelativeLayout) findViewById(R.id.rlProductHistoryList);
        llProductCategoryList = (LinearLayout) findViewById(R.id.llProductCategoryList);
        recyclerViewList = (RecyclerView) findViewById(R.id.recyclerProductCategory);
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        // The list takes a vertical linear layout, set just below, so items stack from top to
        // bottom.
        recyclerViewList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewList.setLayoutManager(layoutManager);
    }

    private void loadOrderDetail(String orderUniqueId, int productId) {
        ProgressDialogFragment.show(this);
        // The auth header value has the form "Token token=T,mobile_number=M", built from the
        // stored token and mobile number.
        String token = "Token token=" + userPrefs.getToken() + ",mobile_number=" + userPrefs.getMobileNumber();
        apiService.getProductOrderDetail(token, orderUniqueId, productId).enqueue(new Callback<ProductHistoryDetailModel>() {
            @Override
            public void onResponse(Call<ProductHistoryDetailModel> call, Response<ProductHistoryDetailModel> response) {
                // The dialog is dismissed before the status is checked, so it also closes on error
                // responses. A non-2xx response leaves the screen unchanged.
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    showOrder(response.body().getOrder());
                }
            }

            @Override
            public void onFailure(Call<ProductHistoryDetailModel> call, Throwable t) {
                // On a network failure only the dialog closes and no data is shown.
                ProgressDialogFragment.dismissProgress();
            }
        });
    }

    /**
     * Works like loadOrderDetail but sends both the payment-link id and the product id, and shows
     * no progress dialog.
     */
    private void loadPaymentLinkOrderDetail(String orderUniqueId, int paymentId, int productId) {
        String token = "Token token=" + userPrefs.getToken() + ",mobile_number=" + userPrefs.getMobileNumber();
        apiService.getPaymentLinkOrderDetail(token, orderUniqueId, paymentId, productId).enqueue(new Callback<ProductHistoryDetailModel>() {
            @Override
            public void onResponse(Call<ProductHistoryDetailModel> call, Response<ProductHistoryDetailModel> response) {
                if (response.isSuccessful()) {
                    showOrder(response.body().getOrder());
                }
            }

            @Override
            public void onFailure(Call<ProductHistoryDetailModel> call, Throwable t) {
            }
        });
    }

    /**
     * Turns an ISO-8601 timestamp with a numeric offset, such as "2020-03-05T14:07:00+0530", into
     * "5 Mar 2020, 2:07 PM" in the device zone and locale, with the 12-hour field beside the marker.
     */
    public String formatDate(String date) {
        // stf formats the output and targetStf parses the input. The 'Z' pattern takes a numeric
        // offset such as +0530.
        SimpleDateFormat stf = new SimpleDateFormat("d MMM yyyy, h:mm a");
        SimpleDateFormat targetStf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // Defaults to the current time, so input that fails to parse comes back as the formatted
        // current moment.
        Date dateCreated = new Date();
        try {
            dateCreated = targetStf.parse(date);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return stf.format(dateCreated);
    }

    public void showOrder(Order order) {
        // The container becomes visible only once an order has arrived.
        rlProductHistoryList.setVisibility(View.VISIBLE);
        txtTotalAmount.setText(getResources().getString(R.string.business_center_total_amount) + ":");
        txtOrderId.setText(order.getDisplayId() + "");
        txtDateTime.setText(formatDate(order.getCreatedAt()));
        // Request orders label the id as a request id and hide the payment status. Other orders
        // show success in the primary color or failure in the danger color.
        if (orderType.equals("request")) {
            txtOrderIdText.setText(getResources().getString(R.string.business_req_id));
            llPaymentStatus.setVisibility(View.GONE);
        } else {
            txtOrderIdText.setText(getResources().getString(R.string.order_id));
            llPaymentStatus.setVisibility(View.VISIBLE);
            if (order.getPayment_status()) {
                txtPaymentStatus.setTextColor(getResources().getColor(R.color.primary_color_one));
                txtPaymentStatus.setText(getResources().getString(R.string.text_payment_success));
            } else {
                txtPaymentStatus.setTextColor(getResources().getColor(R.color.primary_color_danger));
                txtPaymentStatus.setText(getResources().getString(R.string.text_payment_failure));
            }
        }
        txtOrderStatus.setText(OrderStatusUtils.getStatusText(order.getStatus()) + "");
        // The amount row shows only for a positive total. A total of 150 is formatted and shown,
        // while 0 or null hides the row.
        if (order.getTotal_amount() != null && order.getTotal_amount() > 0) {
            amountLayout.setVisibility(View.VISIBLE);
            txtDetailAmount.setText(CurrencyFormatter.format(order.getTotal_amount()));
        } else {
            amountLayout.setVisibility(View.GONE);
        }
        /* Comments */
        if (order.getComments() != null && !order.getComments().equals("")) {
            try {
                // Cleared first so that a reload in onResume does not add the same comments twice.
                llCommentLayout.removeAllViews();
                JSONArray jsonArray = new JSONArray(order.getComments() + "");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.length() > 0) {
                        // The comments section is made visible only when the array has at least
                        // one entry. An empty array leaves it as the layout set it.
                        llComments.setVisibility(View.VISIBLE);
                        JSONObject j = jsonArray.getJSONObject(i);
                        String textObj = j.getString("text");
                        String dateObj = j.getString("date");
                        ApplicationTextView tv = new ApplicationTextView(ProductHistoryDetailActivity.this);
                        tv.setTextSize(DimensionUtils.pixelsToSp(getResources().getDimension(R.dimen.app_text_size_normal), this));
                        tv.setTextColor(getResources().getColor(R.color.background_tertiary));
                        ApplicationTextView tv1 = new ApplicationTextView(ProductHistoryDetailActivity.this);
                        tv1.setTextSize(DimensionUtils.pixelsToSp(getResources().getDimension(R.dimen.app_text_size_xsmall), this));
                        tv1.setTextColor(getResources().getColor(R.color.background_tertiary));
                        // Alpha 120 out of 255 fades the date text to about half strength.
                        tv1.setTextColor(tv1.getTextColors().withAlpha(120));
                        tv1.setPadding(0, 10, 0, 0);
                        tv.setPadding(0, 20, 0, 0);
                        tv.setText(textObj);
                        // Turns web addresses, email addresses and phone numbers in the comment
                        // text into clickable links.
                        Linkify.addLinks(tv, Linkify.ALL);
                        tv1.setText(formatDate(dateObj));
                        llCommentLayout.addView(tv);
                        llCommentLayout.addView(tv1);
                    }
                }
            } catch (JSONException e) {
            }
        }
        // Product orders show the item count and, when items exist, the item list. Payment-link
        // orders hide both.
        if (screenType.equals("products")) {
            llItemHistoryCount.setVisibility(View.VISIBLE);
            txtItemCount.setText(order.getNumberOfProducts() + "");
            if (order.getProductOrderItems() != null && order.getProductOrderItems().size() > 0) {
                llProductCategoryList.setVisibility(View.VISIBLE);
                // A new adapter is built on each load, so the list always shows the latest fetched
                // items.
                adapter = new ProductOrderItemAdapter(ProductHistoryDetailActivity.this, order.getProductOrderItems());
                recyclerViewList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                llProductCategoryList.setVisibility(View.GONE);
            }
        } else if (screenType.equals("payment_link")) {
            llItemHistoryCount.setVisibility(View.GONE);
            llProductCategoryList.setVisibility(View.GONE);
        } else {
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a dialog still open from a load, so it does not stay up after the screen is left.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs here rather than in onCreate, so every return to this screen reloads the
        // order.
        if (screenType.equals("products")) {
            AnalyticsLogger.logEvent(this, "ProductHistoryDetail", String.valueOf(productId), screenType);
            loadOrderDetail(orderId, productId);
        } else if (screenType.equals("payment_link")) {
            // For payment links the event carries both the product id and the payment-link id.
            AnalyticsLogger.logEvent(this, "PaymentLinkHistoryDetail", String.valueOf(productId), String.valueOf(paymentLinkId));
            loadPaymentLinkOrderDetail(orderId, paymentLinkId, productId);
        }
    }
}

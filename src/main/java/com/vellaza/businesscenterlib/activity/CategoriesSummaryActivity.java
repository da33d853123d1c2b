/*
 * Shows the products picked on a category list as a summary, then sends them as an order. The mode
 * comes from REQUEST_TYPE_STRING: "request", or any other value for payment. Three running totals
 * start from intent extras: item count, priced-item count and price. The adapter's add, remove and
 * delete callbacks change these totals, and updateSummary redraws the footer after each change.
 * updateSummary also passes the totals to CategoriesListPaymentActivity.syncQuantities. Request
 * mode queues a CreateOrderTask job, and OrderStatusInfo events are handled while the screen is
 * started. Buy-now posts directly through Retrofit and handles the reply in its callback.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.baselib.model.post_order_data_model.ProductOrder;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.OrderSummaryAdapter;
import com.vellaza.businesscenterlib.fragment.ConnectToInternetDialog;
import com.vellaza.businesscenterlib.fragment.DeleteProductDialog;
import com.vellaza.businesscenterlib.holder.OrderStatusInfo;
import com.vellaza.businesscenterlib.order.CreateOrderTask;
import com.vellaza.businesscenterlib.ui.ViewExpander;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity, its adapter and its dialogs share the three totals and selectedCategories. Each
 * change to them ends in updateSummary, so the footer and the list screen's copy stay in step.
 */
public class CategoriesSummaryActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Taken from BaseLibrary in initViews; only submitRequest uses it.
     */
    JobManager jobManager;
    SessionManager userSession;

    /**
     * Id of the last category that removeProduct dropped from the selection. It stays 0 until then
     * and is passed on every syncQuantities call.
     */
    int categoryId;
    OrderSummaryAdapter summaryAdapter;
    List<ProductCategory> productCategories;
    /**
     * Built once in onCreate from productCategories. The adapter gets this same list object, so
     * any removal here needs the adapter notify calls that removeProduct makes.
     */
    List<ProductCategory> selectedCategories;
    /**
     * Scratch flag that the onCreate filter loops reset for each category.
     */
    boolean hasSelectedProduct;
    RelativeLayout requestOrderSummaryLayout;
    LinearLayout submissionStatusLayout, summaryDetailLayout;
    ImageView successImage;
    /**
     * Taken from the intent. Code calls equals on it directly, so the extra must be present or
     * onCreate throws.
     */
    String requestType;
    ApplicationTextView totalCountText, totalAmountText, thankYouText, thankYouMessageText;
    ApplicationButton requestButton, buyNowButton, viewOrderButton;
    LinearLayout totalAmountLayout, parentAmountLayout;
    LinearLayout itemPriceLayout;
    LinearLayout additionalInfoLayout;
    private RecyclerView orderSummaryRecycler;
    LinearLayoutManager layoutManager;
    ApplicationTextInputEditText commentsInput, billingAddressInput;
    private ApiService apiService = ApiClientProvider.getApiService();
    /**
     * Counts every selected unit, priced or not; it starts from the request_quantity extra,
     * default 0.
     */
    private int requestQuantity;
    /**
     * paymentQuantity and paymentPrice count only units whose price is above zero; both start from
     * intent extras, default 0.
     */
    private int paymentQuantity;
    private float paymentPrice;
    private boolean showInfo;
    /**
     * Set from the body of a successful buy-now response.
     */
    OrderStatus orderStatus;

    /**
     * Must run after requestType, showInfo and selectedCategories are set, because it reads all
     * three to pick buttons and to build the adapter.
     */
    private void initViews() {
        userSession = new SessionManager(this);
        jobManager = BaseLibrary.getInstance().getJobManager();
        parentAmountLayout = findViewById(R.id.llParentAmountLayout);
        itemPriceLayout = findViewById(R.id.llItemPriceLayout);
        summaryDetailLayout = findViewById(R.id.llSummaryDetail);
        additionalInfoLayout = findViewById(R.id.llAdditionalInfo);
        requestOrderSummaryLayout = findViewById(R.id.requestOrderSummary);
        submissionStatusLayout = findViewById(R.id.llSubmissionStatus);
        successImage = findViewById(R.id.imgSuccessImage);
        thankYouText = findViewById(R.id.txtThankyou);
        viewOrderButton = findViewById(R.id.btnViewOrder);
        // Each button gets a state-list background built by ButtonBackgroundFactory from the
        // colours given; the request button gets a two-colour one.
        StateListDrawable viewOrderStateList = ButtonBackgroundFactory.createBackground(getResources().
                getColor(R.color.primary_color_one));
        viewOrderButton.setBackground(viewOrderStateList);
        totalAmountLayout = findViewById(R.id.llTotalAmount);
        totalCountText = findViewById(R.id.txtTotalCount);
        totalAmountText = findViewById(R.id.txtTotalAmount);
        thankYouMessageText = findViewById(R.id.txtThankYouMessage);
        requestButton = findViewById(R.id.btnRequest);
        StateListDrawable submitButtons = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.background_tertiary),
                getResources().getColor(R.color.header_border_background));
        requestButton.setBackground(submitButtons);

        buyNowButton = findViewById(R.id.btnBuyNow);
        StateListDrawable submitButton = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.user_color_primary_orange));
        buyNowButton.setBackground(submitButton);

        commentsInput = findViewById(R.id.edtComments);
        billingAddressInput = findViewById(R.id.edtBillingAddress);


        // In request mode only the request button shows and additionalInfoLayout stays collapsed.
        // In any other mode buy-now shows, and the panel expands only when SHOW_INFO was true.
        if (requestType.equals("request")) {
            requestButton.setVisibility(View.VISIBLE);
            buyNowButton.setVisibility(View.GONE);
            ViewExpander.collapse(additionalInfoLayout);
        } else {
            if (showInfo) {
                ViewExpander.expand(additionalInfoLayout);
            } else {
                ViewExpander.collapse(additionalInfoLayout);
            }
            requestButton.setVisibility(View.GONE);
            buyNowButton.setVisibility(View.VISIBLE);
        }


        requestButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);

        // Runs before the recycler exists, and updateSummary does not touch the adapter. If the
        // starting count for the mode is 0, it calls onBackPressed and the screen closes at once.
        updateSummary();

        orderSummaryRecycler = findViewById(R.id.orderSummaryRecycler);
        // Sizing is not fixed, and auto-measure is on, so the list can shrink to its content as
        // rows are removed.
        orderSummaryRecycler.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        layoutManager.setAutoMeasureEnabled(true);
        orderSummaryRecycler.setLayoutManager(layoutManager);
        summaryAdapter = new OrderSummaryAdapter(this, selectedCategories);
        orderSummaryRecycler.setAdapter(summaryAdapter);
        summaryAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen, returned through the base activity's hook.
        return R.layout.activity_request_order_summary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Products arrive as a parcelable list inside a nested bundle under "BUNDLE". Without that
        // bundle productCategories stays null, and the filter loops below cannot run.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        requestType = getIntent().getStringExtra("REQUEST_TYPE_STRING");
        requestQuantity = getIntent().getIntExtra("request_quantity", 0);
        paymentQuantity = getIntent().getIntExtra("payment_quantity", 0);
        paymentPrice = getIntent().getFloatExtra("payment_price", (float) 0.0);
        showInfo = getIntent().getBooleanExtra("SHOW_INFO", false);
        if (bundle != null) {
            productCategories = bundle.getParcelableArrayList("PRODUCT_LIST");
        }

        // Turns off the drawer icon so the toolbar shows an up arrow, which onOptionsItemSelected
        // handles.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        if (requestType.equals("request")) {
            toolbar.setTitle(getResources().getString(R.string.business_center_product_category_request));
            selectedCategories = new ArrayList<ProductCategory>();
            // A category is kept if any of its products has a count above 0. For example, counts 0
            // and 2 keep it; all zeros drop it.
            for (ProductCategory category : productCategories) {
                hasSelectedProduct = false;
                for (Product product : category.getProducts()) {
                    if (product.getProduct_count() > 0) {
                        hasSelectedProduct = true;
                    }
                }
                if (hasSelectedProduct) {
                    selectedCategories.add(category);
                }
            }
        } else {
            toolbar.setTitle(getResources().getString(R.string.business_center_product_category_make_payment));
            selectedCategories = new ArrayList<ProductCategory>();
            for (ProductCategory category : productCategories) {
                hasSelectedProduct = false;
                for (Product product : category.getProducts()) {
                    // Payment mode also needs a nonzero price. A category whose only picked
                    // product has price 0 is left out.
                    if (product.getProduct_count() > 0 && product.getPrice() != 0.00) {
                        hasSelectedProduct = true;
                    }
                }
                if (hasSelectedProduct) {
                    selectedCategories.add(category);
                }
            }
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home (up) item acts, but every item returns true.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * One unit was added from the list. For example, at totals 3/1/4.0 with price 2.5, the totals
     * become 4/2/6.5. A null or zero price raises only requestQuantity.
     */
    public void onItemAdded(Float price) {
        requestQuantity = requestQuantity + 1;
        if (price != null && price > 0) {
            paymentPrice += price;
            paymentQuantity++;
        }
        updateSummary();
    }

    /**
     * Mirror of onItemAdded. For example, removing a 2.5 unit at 4/2/6.5 gives 3/1/4.0.
     */
    public void onItemRemoved(Float price) {
        requestQuantity = requestQuantity - 1;
        if (price != null && price > 0) {
            paymentPrice -= price;
            paymentQuantity--;
            // With no priced item left the price is 0, not a float remainder of the sums.
            if (paymentQuantity == 0) paymentPrice = 0;
        }
        updateSummary();
    }

    /**
     * The count shown depends on the mode: requestQuantity in request mode, paymentQuantity
     * otherwise. When that count reaches 0, the totals are synced, the amount rows are hidden and
     * the screen is left through onBackPressed, which syncs once more.
     */
    public void updateSummary() {
        if (requestType.equals("request")) {
            if (requestQuantity > 0) {
                showAmountLayouts();
                // INVISIBLE keeps the price row's space, so the count line does not shift when the
                // total price goes back to 0.
                if (paymentPrice > 0) {
                    itemPriceLayout.setVisibility(View.VISIBLE);
                    totalAmountText.setText(CurrencyFormatter.format(paymentPrice));
                } else {
                    itemPriceLayout.setVisibility(View.INVISIBLE);
                }
                totalCountText.setText(getResources().getString(R.string.business_center_total_number_items) + " : " + requestQuantity);
                // Pushes the current selection and totals to CategoriesListPaymentActivity through
                // its static method, so the list screen matches this one.
                CategoriesListPaymentActivity.syncQuantities(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
            } else {
                CategoriesListPaymentActivity.syncQuantities(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
                hideAmountLayouts();
                onBackPressed();
                return;
            }
        } else {
            if (paymentQuantity > 0) {
                showAmountLayouts();
                totalCountText.setText(getResources().getString(R.string.business_center_total_number_items) + " : " + paymentQuantity);
                totalAmountText.setText(CurrencyFormatter.format(paymentPrice));
                CategoriesListPaymentActivity.syncQuantities(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
            } else {
                CategoriesListPaymentActivity.syncQuantities(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
                hideAmountLayouts();
                onBackPressed();
                return;
            }
        }
    }

    /**
     * Opposite of hideAmountLayouts. Note that hideAmountLayouts leaves summaryDetailLayout as it
     * was.
     */
    public void showAmountLayouts() {
        summaryDetailLayout.setVisibility(View.VISIBLE);
        totalAmountLayout.setVisibility(View.VISIBLE);
        parentAmountLayout.setVisibility(View.VISIBLE);
    }

    public void hideAmountLayouts() {
        parentAmountLayout.setVisibility(View.GONE);
        totalAmountLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog receives the product list and both positions as arguments under PRODUCTS,
     * POSITION and GROUP_POSITION. It is shown with the tag "ChildDialogFragment".
     */
    public void showChildDialog(ArrayList<Product> products, int position, int groupPosition, Context context) {
        DeleteProductDialog deleteProductDialogFragment = new DeleteProductDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PRODUCTS", products);
        bundle.putInt("POSITION", position);
        bundle.putInt("GROUP_POSITION", groupPosition);
        deleteProductDialogFragment.setArguments(bundle);
        deleteProductDialogFragment.show(getSupportFragmentManager(), "ChildDialogFragment");
    }

    /**
     * Clears a product's whole count at once. For example, count 3 at price 2.0 with totals
     * 5/4/9.0 gives 2/1/3.0.
     */
    public void removeProduct(List<Product> products, int position) {
        Product product = products.get(position);
        int totalCount = product.getProduct_count();
        if (product.getPrice() != null && product.getPrice() > 0) {
            paymentQuantity -= totalCount;
            // The count is multiplied by the unit price so the whole line's value is taken off in
            // one step.
            float newCount = (float) product.getProduct_count() * product.getPrice();
            paymentPrice -= newCount;
            // As in onItemRemoved, the price becomes exactly 0 when no priced unit is left.
            if (paymentQuantity == 0) paymentPrice = 0;
        }
        requestQuantity -= totalCount;
        product.setProduct_count(0);
        products.set(position, product);
        // Drops each category whose product counts now sum to 0 and records its id in categoryId.
        // After a removal, index is stepped back so the element that slid into the gap is still
        // checked. For example, removing index 1 of 3 moves the old index 2 to index 1.
        for (int index = 0; index < selectedCategories.size(); index++) {
            ProductCategory category = selectedCategories.get(index);
            int sum = 0;
            for (Product child : category.getProducts()) {
                sum += child.getProduct_count();
            }
            if (sum <= 0) {
                categoryId = category.getId();
                selectedCategories.remove(index);
                summaryAdapter.notifyItemRemoved(index);
                summaryAdapter.notifyItemRangeChanged(index, selectedCategories.size());
                index--;
            }
        }
        // A full refresh follows the per-row notifies. updateSummary may then close the screen if
        // nothing is left.
        refreshAdapter();
        updateSummary();
    }

    /**
     * Gives the running price plus the given price without storing it. A null argument throws when
     * it is unboxed.
     */
    public Float calculatePrice(Float price) {
        return paymentPrice + price;
    }

    public void refreshAdapter() {
        summaryAdapter.notifyDataSetChanged();
    }

    /**
     * Both buttons do nothing while requestQuantity is 0. Only buy-now checks the network first
     * and shows the connect dialog when offline; the request path queues its job either way.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnRequest) {
            if (requestQuantity > 0) {
                submitRequest();
            }
        } else if (viewId == R.id.btnBuyNow) {
            if (requestQuantity > 0) {
                if (AnalyticsLogger.isNetworkAvailable()) {
                    submitOrderOnline();
                } else {
                    showNoInternetDialog();
                }
            }
        }
    }

    /**
     * Builds one order item per product with a count above 0, using that product's price, plus the
     * comment, billing address and mode. It shows the progress dialog and queues the job. The
     * dialog stays up until onCategoriesOrderEvent, onPause or onResume dismisses it.
     */
    private void submitRequest() {
        PostOrderModel postOrderModel = new PostOrderModel();
        ProductOrder productOrder = new ProductOrder();
        productOrder.setAppuserComment(commentsInput.getText().toString());
        productOrder.setBillingAddress(billingAddressInput.getText().toString());
        productOrder.setOrderType(requestType);
        List<ProductOrderItem> productOrderItems = new ArrayList<>();
        for (ProductCategory category : selectedCategories) {
            for (Product product : category.getProducts()) {
                if (product.getProduct_count() > 0) {
                    ProductOrderItem orderItem = new ProductOrderItem();
                    orderItem.setProductId(product.getId());
                    orderItem.setQuantity(product.getProduct_count());
                    orderItem.setSellingPrice(product.getPrice());
                    productOrderItems.add(orderItem);
                }
            }
        }
        productOrder.setProductOrderItems(productOrderItems);
        postOrderModel.setProductOrder(productOrder);
        ProgressDialogFragment.show(this);
        // The job gets the session token and mobile number at queue time, not when it runs.
        CreateOrderTask orderTask = new CreateOrderTask(userSession.getToken(), userSession.getMobileNumber(), postOrderModel);
        jobManager.addJobInBackground(orderTask);
    }


    /**
     * Shown with the tag "Connect To internet" when buy-now is tapped offline.
     */
    public void showNoInternetDialog() {
        ConnectToInternetDialog dialog = new ConnectToInternetDialog();
        dialog.show(getSupportFragmentManager(), "Connect To internet");
    }


    /**
     * Builds the same payload as submitRequest, but sends it at once through
     * ApiService.createOrder. The result is handled in the Retrofit callback below rather than by
     * an event.
     */
    public void submitOrderOnline() {
        PostOrderModel postOrderModel = new PostOrderModel();
        ProductOrder productOrder = new ProductOrder();
        productOrder.setAppuserComment(commentsInput.getText().toString());
        productOrder.setBillingAddress(billingAddressInput.getText().toString());
        productOrder.setOrderType(requestType);
        List<ProductOrderItem> productOrderItems = new ArrayList<>();
        for (ProductCategory category : selectedCategories) {
            for (Product product : category.getProducts()) {
                if (product.getProduct_count() > 0) {
                    ProductOrderItem orderItem = new ProductOrderItem();
                    orderItem.setProductId(product.getId());
                    orderItem.setQuantity(product.getProduct_count());
                    orderItem.setSellingPrice(product.getPrice());
                    productOrderItems.add(orderItem);
                }
            }
        }
        productOrder.setProductOrderItems(productOrderItems);
        postOrderModel.setProductOrder(productOrder);
        ProgressDialogFragment.show(this);
        // Built as "Token token=" + token + ",mobile_number=" + mobile number, with no space after
        // the comma.
        String authHeader = "Token token=" + userSession.getToken() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.createOrder(authHeader, postOrderModel).enqueue(new Callback<CreateOrderModel>() {
            @Override
            public void onResponse(Call<CreateOrderModel> call, Response<CreateOrderModel> response) {
                // Retrofit runs these callbacks on the Android main thread, so views can be
                // changed directly. The progress dialog is dismissed first on every path.
                ProgressDialogFragment.dismissProgress();
                // A 2xx reply stores the order status and shows a short toast while the summary
                // stays on screen. Any other status swaps to the status layout with the error
                // image and message.
                if (response.isSuccessful()) {
                    CreateOrderModel orderModel = response.body();
                    orderStatus = orderModel.getOrderStatus();
                    requestType.equals("payment");
                    Toast.makeText(CategoriesSummaryActivity.this, "Payment not enabled ", Toast.LENGTH_SHORT).show();
                } else {
                    requestOrderSummaryLayout.setVisibility(View.GONE);
                    submissionStatusLayout.setVisibility(View.VISIBLE);
                    successImage.setImageResource(R.drawable.ic_went_wrong);
                    thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CreateOrderModel> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                requestOrderSummaryLayout.setVisibility(View.GONE);
                submissionStatusLayout.setVisibility(View.VISIBLE);
                successImage.setImageResource(R.drawable.ic_went_wrong);
                thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            }
        });
    }


    /**
     * The totals are synced after the base handling on every back press, including the calls made
     * from updateSummary.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CategoriesListPaymentActivity.syncQuantities(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
    }


    /**
     * Runs on the main thread, and only between onStart and onStop. Status 200 or 201 shows the
     * success screen with the view-order button; 401 goes to handleUnauthorized; 504 shows the
     * saved-offline screen. For 404 and 0, only the progress dialog is dismissed. Any other status
     * shows the error screen and a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoriesOrderEvent(OrderStatusInfo info) {
        ProgressDialogFragment.dismissProgress();
        // This local shadows the field and is final so the click listener below can capture it.
        final OrderStatus orderStatus;
        if (info.getStatusId() == 200 || info.getStatusId() == 201) {
            orderStatus = info.getStatus();
            requestOrderSummaryLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_sent_successfully));
            successImage.setImageResource(R.drawable.ic_thank_you);
            viewOrderButton.setVisibility(View.VISIBLE);
            viewOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Opens the order detail with its display id, its id and the mode. Then finish
                    // removes this summary, so back does not return to an order already sent.
                    intent = new Intent(CategoriesSummaryActivity.this, ProductHistoryDetailActivity.class);

                    intent.putExtra("SCREEN_TYPE", "products");
                    intent.putExtra("ORDER_ID", orderStatus.getDisplayId());
                    intent.putExtra("PRODUCT_ID", orderStatus.getId());
                    intent.putExtra("PAYMENT_BOOLEAN", true);
                    intent.putExtra("order_type", requestType);
                    startActivity(intent);
                    finish();
                }
            });
        } else if (info.getStatusId() == 401) {
            handleUnauthorized();
        } else if (info.getStatusId() == 504) {
            requestOrderSummaryLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_saved_offline));
            successImage.setImageResource(R.drawable.ic_saved_offline);
        } else if (info.getStatusId() == 404) {
        } else if (info.getStatusId() == 0) {
        } else {
            requestOrderSummaryLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            successImage.setImageResource(R.drawable.ic_went_wrong);
            thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration here and the unregister in onStop bound when order events reach this
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause and again on resume, so a progress dialog is never left up after
        // leaving or coming back.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgressDialogFragment.dismissProgress();
        // The analytics event is logged on every resume, not only on first display.
        AnalyticsLogger.logEvent(this, "ProductSummaryCommentReview", null, null);
    }

}

/*
 * Lists product categories from the API in an expandable list, lets the user add and remove
 * products, and keeps running totals that drive a bottom request/payment bar. initViews resets the
 * totals and calls loadCategories, whose Retrofit callback posts a ProductCategoryList on
 * EventBus. onCategoryProductListEvent then runs on the main thread and installs the adapter or
 * shows the empty, not-found or error state. addItem, removeItem and syncQuantities change the
 * totals and then call refreshPaymentVisibility, which sizes and fills the bar. The category list,
 * adapter, totals, flags and bar views are static, so the static methods work on the views and
 * data last assigned. Request and payment taps open CategoriesSummaryActivity with the full list
 * and the totals.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.vellaza.baselib.BaseLibrary;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.category_list_model.CategoryListModel;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.ProductCategoryAdapter;
import com.vellaza.businesscenterlib.fragment.LeaveConfirmDialog;
import com.vellaza.businesscenterlib.fragment.ProductDetailDialog;
import com.vellaza.businesscenterlib.holder.ProductCategoryList;
import com.vellaza.language.util.LanguageAppUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesListPaymentActivity extends AppBaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    // Views
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessageText;
    private ApplicationButton  allFormsButton;
    private ImageView responseStatusIcon;

    /**
     * Shared full category list, replaced by each successful load; search results are built from
     * it but never stored here.
     */
    static List<ProductCategory> productCategories = new ArrayList<>();

    private ApiService apiService = ApiClientProvider.getApiService();
    private RecyclerView categoryRecycler;
    /**
     * The adapter currently on screen, replaced on each load and each search change;
     * syncQuantities and refreshAdapter notify whichever one is current.
     */
    static ProductCategoryAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerViewExpandableItemManager selectionManager;

    /**
     * Set on a 404 response so getLayoutId returns the not-found layout.
     */
    boolean notFound;

    /**
     * These static bar views are assigned in initViews so the static bar methods can reach them
     * without an instance.
     */
    private static LinearLayout requestPaymentLayout;
    private LinearLayout footerLayout;
    private LinearLayout infoLayout;
    private ImageView infoButton;

    private static ApplicationTextView requestCountText;
    private static ApplicationTextView paymentCountText;
    private static ApplicationTextView totalAmountText;
    private static LinearLayout requestLayout;
    private static LinearLayout paymentLayout;

    /**
     * requestQuantity counts every added product, while paymentQuantity and paymentPrice count
     * only products with a positive price. With matched add and remove calls, paymentQuantity
     * therefore stays at most requestQuantity.
     */
    private static int requestQuantity;
    private static int paymentQuantity;
    private static float paymentPrice;

    private boolean showInfo = false;

    static String totalAmountLabel;
    SessionManager userSession;
    JobManager jobManager;
    /**
     * When both flags are false, the history menu item and the whole bottom bar are hidden.
     */
    static boolean isRequestEnabled = true;
    static boolean isPaymentEnabled = false;

    /**
     * True while the info panel under the footer is shown; any vertical scroll clears it.
     */
    boolean expanded = false;

    private boolean isInterlink = false;
    private RelativeLayout productLayout;

    /**
     * Set when a successful load returns no categories; handleBack then skips collapsing and the
     * leave prompt.
     */
    private boolean isEmpty = false;

    int categoryId; // category to expand and scroll to, passed in the launching intent

    @Override
    protected int getLayoutId() {
        // Read again by the 404 handler after notFound is set, so the not-found layout is loaded
        // in place of the list.
        if (notFound) {
            return R.layout.activity_not_found;
        } else
            return R.layout.activity_categories_list_payment;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life, so categories that arrive while the screen is
        // stopped are still shown; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        userSession = new SessionManager(this);
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.product_categories));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Decides in navigateBack whether back returns to the previous screen or restarts
        // BusinessActivity.
        isInterlink = getIntent().getBooleanExtra("is_interlink_screen", false);
        if (getIntent().hasExtra("id"))
            categoryId = getIntent().getIntExtra("id", 0);
        // View initialization
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_business_center, menu);
        MenuItem searchCategory = menu.findItem(R.id.business_category_search);
        MenuItem history = menu.findItem(R.id.business_category_history);
        // Order history is offered only when requests or payments are enabled.
        if (!isRequestEnabled && !isPaymentEnabled)
            history.setVisible(false);
        else history.setVisible(true);
        SearchView categorySearchView = (SearchView) searchCategory.getActionView();
        categorySearchView.setQueryHint(getResources().getString(R.string.product_search));
        // Typing drives onQueryTextChange, which rebuilds the list for each change.
        categorySearchView.setOnQueryTextListener(this);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.business_category_history) {
            Intent intent = new Intent(CategoriesListPaymentActivity.this, CategoriesOrderHistoryActivity.class);
            // Opens order history in products mode.
            intent.putExtra("SCREEN_TYPE", "products");
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home)
            handleBack();
        return true;
    }

    /**
     * Back runs in steps: first it collapses any expanded categories, then, if products were
     * added, it asks for confirmation through LeaveConfirmDialog, and only otherwise leaves. For
     * example, with one category open and two products added, the first back collapses and the
     * second shows the dialog. On the empty screen it leaves at once.
     */
    public void handleBack() {
        if (!isEmpty) {
            if (selectionManager != null && adapter != null && selectionManager.getExpandedGroupsCount() > 0) {
                selectionManager.collapseAll();
                return;
            } else if (requestQuantity > 0) {
                new LeaveConfirmDialog().show(getSupportFragmentManager(), "Popup Fragment");
                return;
            }
        }
        navigateBack();
    }

    public void navigateBack() {
        // When opened from BusinessActivity, that screen has already finished, so outside the
        // interlink flow it is started again and this screen finishes. In the interlink flow, the
        // default back handling returns to the caller.
        if (!isInterlink) {
            startActivity(new Intent(CategoriesListPaymentActivity.this, BusinessActivity.class));
            finish();
        } else
            super.onBackPressed();
    }
    /**
     * Start request summary page
     * @param from            from context
     * @param to              to class
     * @param requestType     request or payment
     */
    private void startSummary(Context from, Class<?> to, String requestType) {
        // The info flag is set when some requested products have no price; for example, 3
        // requested and 2 priced gives true.
        showInfo = requestQuantity != paymentQuantity;

        Intent intent = new Intent(from, to);
        final Bundle bundle = new Bundle();
        // Sends the full category list, not a search result, with each product's current count.
        // The runtime list must be an ArrayList of Parcelable items, or this cast fails.
        bundle.putParcelableArrayList("PRODUCT_LIST", (ArrayList<? extends Parcelable>) productCategories);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtra("request_quantity", requestQuantity);
        intent.putExtra("payment_quantity", paymentQuantity);
        intent.putExtra("payment_price", paymentPrice);
        intent.putExtra("SHOW_INFO", showInfo);
        intent.putExtra("REQUEST_TYPE_STRING", requestType);
        startActivity(intent);
    }

    /**
     * Set full width for the request layout
     * @param layout Layout to resize
     */
    public static void setFullWidth(LinearLayout layout) {
        // The layout's parent must be a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(layoutParams);
    }

    //summary sync

    /**
     * Synchronize quantities, price and product counts from the order summary
     * @param categories                        Order summary categories
     * @param summaryRequestQuantity            Request count
     * @param summaryPaymentQuantity            Payment count
     * @param summaryPaymentPrice               Payment price
     * @param summaryEmptyCategory              Id of the category whose product counts are reset
     */
    public static void syncQuantities(List<ProductCategory> categories, int summaryRequestQuantity,
                                      int summaryPaymentQuantity, float summaryPaymentPrice, int summaryEmptyCategory) {
        // The totals are overwritten from the summary. Every product in the emptied category is
        // then zeroed, and each other category copies counts by position from the same-id category
        // in the given list. That category must list its products in the same order and no more of
        // them than here. The adapter must already exist, since it is notified at the end.
        // Example: given category 5 with counts [1,0,2], the local category 5 gets those counts at
        // positions 0 to 2.
        requestQuantity = summaryRequestQuantity;
        paymentQuantity = summaryPaymentQuantity;
        paymentPrice = summaryPaymentPrice;
        for (ProductCategory category : productCategories) {
            if (summaryEmptyCategory == category.getId()) {
                for (int i = 0; i < category.getProducts().size(); i++)
                    category.getProducts().get(i).setProduct_count(0); // Reset product counts of the emptied category
            } else {
                for (ProductCategory newCategory : categories) {
                    if (category.getId().equals(newCategory.getId())) {
                        for (int i = 0; i < newCategory.getProducts().size(); i++) {
                            Product product = newCategory.getProducts().get(i);
                            category.getProducts().get(i).setProduct_count(product.getProduct_count());
                        }
                    }
                }
            }
        }
        // Refresh Data
        adapter.notifyDataSetChanged();
        // Shows or hides the bar for the new totals.
        refreshPaymentVisibility();
    }

    /**
     * Load categories with products
     * @param languageCode              Language selected by user
     */
    private void loadCategories(String languageCode) {
        // The dialog is dismissed in both callbacks and in onPause.
        ProgressDialogFragment.show(CategoriesListPaymentActivity.this);
        // Create and execute the call
        String authorization = "Token token="+ userSession.getToken() + ",mobile_number=" +
                userSession.getMobileNumber();
        // The callback does not touch views; it posts the result with its HTTP code on EventBus,
        // and onCategoryProductListEvent decides what to show. Failed responses carry a null list.
        this.apiService.getCategoryList(authorization,languageCode).enqueue(new Callback<CategoryListModel>() {
            @Override
            public void onResponse(Call<CategoryListModel> call, Response<CategoryListModel> response) {
                // Hide progress dialog
                ProgressDialogFragment.dismissProgress();
                // Handle response
                if (response.isSuccessful()) {
                    // post data to event bus
                    EventBus.getDefault().post(new ProductCategoryList(response.body().getProductCategories(),
                            response.code()));
                } else
                    EventBus.getDefault().post(new ProductCategoryList(null,
                            response.code()));
            }
            // Code 0 marks a network failure, which the event handler shows as the no-internet
            // message.
            @Override
            public void onFailure(Call<CategoryListModel> call, Throwable t) {
                // Hide progress dialog
                ProgressDialogFragment.dismissProgress();
                // Post empty object to event bus and rely on code property
                EventBus.getDefault().post(new ProductCategoryList(null, 0));
            }
        });
    }

    /**
     * Refresh request and payment layouts
     */
    public static void refreshPaymentVisibility() {
        // The bar is shown only while at least one product is requested.
        if (requestQuantity > 0)
            updateBottomLayout();
        else requestPaymentLayout.setVisibility(View.GONE);
    }

    /**
     * Update bottom layout with request and payment quantity (button themed as per backend config)
     */
    public static void updateBottomLayout() {
        // There are four cases. With request and payment both enabled and a price, the request
        // button's width is set to 0, so its width comes from the layout's weights beside the
        // payment button. With both enabled and no price, or only request enabled, it fills the
        // row. With only payment enabled and a price, request is hidden and payment fills the row.
        // Otherwise the bar is hidden and the totals are not written.
        requestPaymentLayout.setVisibility(View.VISIBLE);
        if (isRequestEnabled && isPaymentEnabled) {
            if (paymentPrice > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) requestLayout.getLayoutParams();
                layoutParams.width = 0;
                requestLayout.setLayoutParams(layoutParams);
            } else setFullWidth(requestLayout);
        } else if (isRequestEnabled)
            setFullWidth(requestLayout);
        else if (isPaymentEnabled && paymentPrice > 0) {
            requestLayout.setVisibility(View.GONE);
            setFullWidth(paymentLayout);
        } else {
            requestPaymentLayout.setVisibility(View.GONE);
            return;
        }
        updateTotals();
    }

    /**
     * Update request and payment totals, and the amount when there is a price
     */
    public static void updateTotals() {
        // Counts appear as, for example, " (3)"; the amount text is written only while the price
        // is positive.
        requestCountText.setText(" (" + requestQuantity + ")");
        paymentCountText.setText(" (" + paymentQuantity + ")");
        if (paymentPrice > 0) {
            totalAmountText.setText(CurrencyFormatter.format(paymentPrice));
        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        userSession = new SessionManager(this);
        totalAmountLabel = getResources().getString(R.string.business_center_total_amount);
        jobManager = BaseLibrary.getInstance().getJobManager();
        categoryRecycler = (RecyclerView) findViewById(R.id.CategoryListPaymentRecycler);
        categoryRecycler.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        categoryRecycler.setLayoutManager(layoutManager);
        // Created with no saved state; this manager wraps the adapter installed by the first
        // successful load.
        selectionManager = new RecyclerViewExpandableItemManager(null);

        // init views
        productLayout = findViewById(R.id.relative_layout_product);
        errorLayout = findViewById(R.id.llErrorLayout);
        responseMessageText = findViewById(R.id.txtResponseMessage);
        responseStatusIcon = findViewById(R.id.icResponseStatus);
        allFormsButton = findViewById(R.id.btnAllForms);
        StateListDrawable themeButton = ButtonBackgroundFactory.
                createBackground(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(themeButton);
        footerLayout = findViewById(R.id.llFooterButton);
        requestPaymentLayout = findViewById(R.id.llRequestPayment);
        requestLayout = findViewById(R.id.llRequest);
        StateListDrawable requestButton = ButtonBackgroundFactory.
                createBackground(
                        getResources().getColor(R.color.background_tertiary),
                        getResources().getColor(R.color.header_border_background));
        requestLayout.setBackground(requestButton);
        StateListDrawable paymentButton = ButtonBackgroundFactory.
                createBackground(getResources().getColor(R.color.primary_color_one));
        paymentLayout = findViewById(R.id.llPayment);
        paymentLayout.setBackground(paymentButton);
        infoLayout = findViewById(R.id.llShowInfo);
        infoButton = findViewById(R.id.btnFloatingInfo);
        requestCountText = findViewById(R.id.txtRequestCount);
        paymentCountText = findViewById(R.id.txtPaymentCount);
        totalAmountText = findViewById(R.id.txtTotalAmount);

        infoButton.setOnClickListener(this);

        // Load categories
        currentLocale = LanguageAppUtils.getLanguage().getCode();
        // The totals are static and would otherwise carry over from an earlier visit, so they are
        // reset before the new load.
        requestQuantity = 0;
        paymentQuantity = 0;
        paymentPrice = 0;
        loadCategories(currentLocale);
        categoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical scroll closes the info panel, matching the closed state of the info
                // toggle.
                if (dy != 0) {
                    expanded = false;
                    footerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });
        //request
        requestLayout.setOnClickListener(this);
        //payment
        paymentLayout.setOnClickListener(this);
    }

    /**
     * Sum payments and return total
     * @param totalPrice new price
     * @return total price
     */
    public Float sumPrice(Float totalPrice) {
        // Returns the current total plus the given price without storing it, or 0 for null; with
        // paymentPrice 12.5 and 3 passed, it returns 15.5.
        if (totalPrice != null) {
            return paymentPrice + totalPrice;
        } else {
            return (float) 0;
        }
    }

    /**
     * Callback to scroll to ProductCategory by its position
     * @param id category's position
     */
    public void scrollToCategory(int id) {
        // Takes a list position, not a category id; the load handler passes the category's index
        // in the list.
        categoryRecycler.scrollToPosition(id);
    }

    /**
     * Show product details in a dialog
     * @param product product selected
     */
    public void showProductDetail(Product product) {
        // Create Dialog
        ProductDetailDialog productDialog = new ProductDetailDialog();
        Bundle bundle = new Bundle();
        // The product goes to the dialog as a Parcelable argument.
        bundle.putParcelable("PRODUCT", product);
        productDialog.setArguments(bundle);
        productDialog.show(getSupportFragmentManager(), "Popup Fragment");
    }

    /**
     * Search submit with an empty query will clear the selection
     * @param query query text
     * @return true
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only an empty query does anything on submit: it collapses all categories. Other submits
        // are consumed with no effect, since filtering already happens as the text changes.
        if (query.equals("") || query == null)
            selectionManager.collapseAll();
        return true;
    }

    /**
     * Handler on search text changed
     * @param newText new searched text
     * @return true
     */
    @Override
    public boolean onQueryTextChange(final String newText) {
        // Filters by case-insensitive substring of product names and drops categories with no
        // match; for example, "tea" keeps "Green Tea" and "TEA BAGS". The filtered categories are
        // new objects but hold the same Product objects, so counts changed while searching also
        // change the full list. An empty query restores the full list, collapsed.
        if (!newText.equals("") && newText != null) {
            String query = newText.toString().toLowerCase();
            final List<ProductCategory> filtered = new ArrayList<>();
            for (ProductCategory category : productCategories) {
                List<Product> products = category.getProducts();
                List<Product> items = new ArrayList<>();
                for (Product product : products) {
                    if (product.getName().toLowerCase().contains(query))
                        items.add(product);
                }
                if (items.size() > 0)
                    filtered.add(new ProductCategory(category.getId(), category.getName(), category.getImageUrl(), category.getNumberOfProducts(), items));
            }
            // This listener is called on the main thread, where runOnUiThread runs the block at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new manager is made for each new adapter, since the wrapped adapter it
                    // creates is the one it tracks expansion for; it is attached after the adapter
                    // is set.
                    selectionManager = new RecyclerViewExpandableItemManager(null);
                    adapter = new ProductCategoryAdapter(CategoriesListPaymentActivity.this, (ArrayList<ProductCategory>) filtered);
                    categoryRecycler.setAdapter(selectionManager.createWrappedAdapter(adapter));
                    adapter.notifyDataSetChanged();
                    ((SimpleItemAnimator) categoryRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                    selectionManager.attachRecyclerView(categoryRecycler);
                    // Filtered categories open expanded so the matches show. Clearing the query
                    // collapses them instead.
                    selectionManager.expandAll();
                }
            });
        } else {
            // Clearing the query reinstalls the full list with a fresh manager and all categories
            // collapsed.
            selectionManager = new RecyclerViewExpandableItemManager(null);
            adapter = new ProductCategoryAdapter(CategoriesListPaymentActivity.this, (ArrayList<ProductCategory>) productCategories);
            categoryRecycler.setAdapter(selectionManager.createWrappedAdapter(adapter));
            adapter.notifyDataSetChanged();
            ((SimpleItemAnimator) categoryRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            selectionManager.attachRecyclerView(categoryRecycler);
            selectionManager.collapseAll();
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check this module's drawer item
        selectNavigationItem(10L);
        AnalyticsLogger.logEvent(this, "ProductCategories", null, null);
    }

    /**
     * Add item to payment summary
     * @param productPrice  Product's price
     */
    public void addItem(Float productPrice) {
        // Every added product counts as a request, and only a positive price adds to payment.
        // Example: adding a product at 4.5 and then one with a null price gives 2 requests, 1
        // payment and a total of 4.5.
        requestQuantity++;
        if (productPrice != null && productPrice > 0) {
            paymentPrice += productPrice;
            paymentQuantity++;
        }
        refreshPaymentVisibility();
    }

    public boolean isCategorySelected(int categoryId) {
        // The argument is handed to the manager as a group position, so callers pass the
        // category's index in the current list.
        return selectionManager.isGroupExpanded(categoryId);
    }

    /**
     * Mirrors addItem and must get the same price the item was added with, or the counts and total
     * drift.
     */
    public void removeItem(Float productPrice) {
        requestQuantity--;
        if (productPrice != null && productPrice > 0) {
            paymentPrice -= productPrice;
            paymentQuantity--;
            // With no priced item left the price is 0, not a float remainder of the sums.
            if (paymentQuantity == 0) paymentPrice = 0;
        }
        refreshPaymentVisibility();
    }

    public void refreshAdapter() {
        // Before the first load or search sets an adapter, there is nothing to refresh.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryProductListEvent(final ProductCategoryList productCategoryList) {
        // Codes 200 and 201 count as success. A non-empty list replaces the shared list and gets a
        // new adapter on the manager from initViews; if the intent named a category, the group
        // whose id matches is expanded and scrolled to. An empty list shows the empty state, whose
        // button goes through onBackPressed and, with isEmpty set, leaves at once. A 401 calls
        // handleUnauthorized and a 404 swaps to the not-found layout. Any other code shows a
        // toast, for example no internet for 0 and request failed for 500.
        if (productCategoryList.getResponseCode() == 200
                || productCategoryList.getResponseCode() == 201) {
            //categories loaded
            if (productCategoryList.getCategories().size() > 0) {
                isEmpty = false;
                productCategories = productCategoryList.getCategories();
                adapter = new ProductCategoryAdapter(CategoriesListPaymentActivity.this, (ArrayList<ProductCategory>) productCategories);
                categoryRecycler.setAdapter(selectionManager.createWrappedAdapter(adapter));
                adapter.notifyDataSetChanged();
                ((SimpleItemAnimator) categoryRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                selectionManager.attachRecyclerView(categoryRecycler);
                //scroll to the selected category
                if (categoryId > 0) {
                    for (int index = 0; index < productCategories.size(); index++) {
                        if (productCategories.get(index).getId() == categoryId) {
                            selectionManager.expandGroup(index);
                            scrollToCategory(index);
                        }
                    }
                }
            }
            //show blank screen
            else {
                isEmpty = true;
                productLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setText(getResources().getString(R.string.back));
                allFormsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        } else if (productCategoryList.getResponseCode() == 401) {
            handleUnauthorized();
        } else if (productCategoryList.getResponseCode() == 404) {
            notFound = true;
            setContentView(getLayoutId());
            // Called on the freshly set not-found layout.
            setupBaseViews();
        } else {
            Toast.makeText(this, (productCategoryList.getResponseCode() == 0) ?
                    getResources().getString(R.string.no_internet) : getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        String requestType;
        int id = view.getId();
        // The info button toggles the panel. Request always opens the summary; payment opens it
        // only when there is a price, and otherwise shows the info panel instead.
        if (id == R.id.btnFloatingInfo) {
            // Here, expanded = true means the info panel is shown. Each tap toggles the panel.
            if (expanded) {
                expanded = false;
                footerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                infoLayout.setVisibility(View.GONE);
            } else {
                expanded = true;
                footerLayout.setBackgroundColor(getResources().getColor(R.color.primary_color_three));
                infoLayout.setVisibility(View.VISIBLE);
            }
        }
        //request
        else if (id == R.id.llRequest) {
            requestType = "request";
            startSummary(this, CategoriesSummaryActivity.class, requestType);
        }
        //payment
        else if (id == R.id.llPayment) {
            if (paymentPrice > 0) {
                expanded = false;
                footerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                infoLayout.setVisibility(View.GONE);
                requestType = "payment";
                startSummary(this, CategoriesSummaryActivity.class, requestType);
            } else {
                expanded = true;
                footerLayout.setBackgroundColor(getResources().getColor(R.color.primary_color_three));
                infoLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // A load still running when the screen pauses would otherwise leave its progress dialog
        // up.
        ProgressDialogFragment.dismissProgress();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so events stop reaching this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

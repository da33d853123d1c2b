/*
 * Shows the business center landing screen, where two layouts act as buttons, each with its own
 * pressed-state background in the primary theme color. A tap on either goes through navigateTo,
 * which starts PaymentLinkListActivity or CategoriesListPaymentActivity with a fade and then
 * finishes this screen. Back and the toolbar home button both just finish it. Each return to the
 * foreground re-selects drawer item 10 and logs an analytics event.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.businesscenterlib.R;

/**
 * Business center landing page activity. Contains 2 buttons - payment links, product categories
 */
public class BusinessActivity extends AppBaseActivity implements View.OnClickListener {

    // API Service
    private ApiService apiService = ApiClientProvider.getApiService();
    LinearLayout paymentLayout;
    LinearLayout categoriesLayout;
    SessionManager helper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of running the base class's back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SessionManager(this);
        // Turns off the drawer indicator so the up arrow enabled below shows in its place.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.title_activity_business_center));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // UI
        StateListDrawable paymentButton = ButtonBackgroundFactory.
                createBackground(getResources().getColor(R.color.primary_color_one));
        paymentLayout = findViewById(R.id.llBusinessPayment);
        paymentLayout.setBackground(paymentButton);
        categoriesLayout = findViewById(R.id.llBusinessCategories);
        StateListDrawable categoriesButton = ButtonBackgroundFactory.
                createBackground(getResources().getColor(R.color.primary_color_one));

        // Each layout gets its own drawable instance, since one Drawable keeps a single state and
        // cannot back two views at once.
        categoriesLayout.setBackground(categoriesButton);
        paymentLayout.setOnClickListener(this);
        categoriesLayout.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button acts like back, and every item is reported as handled because
        // true is returned for all of them.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    /**
     * Navigate to another activity
     *
     * @param from        from context
     * @param to          to class
     */
    private void navigateTo(BusinessActivity from, Class<?> to) {
        Intent intent = new Intent(from, to);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing keeps this screen out of the back stack;
        // CategoriesListPaymentActivity.navigateBack starts it again explicitly.
        finish();
    }

    @Override
    protected void onResume() {
        // The drawer selection and analytics event repeat each time the screen returns to the
        // foreground, not only on creation.
        super.onResume();
        // Check this module's drawer item
        selectNavigationItem(10L);
        AnalyticsLogger.logEvent(this, "BusinessCenterOptions", null, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Views other than the two layouts fall through and do nothing.
        if (id == R.id.llBusinessPayment) {
            navigateTo(this, PaymentLinkListActivity.class);
        } else if (id == R.id.llBusinessCategories) {
            navigateTo(this, CategoriesListPaymentActivity.class);
        }
    }
}

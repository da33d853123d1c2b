/*
 * Shows order history as payment and request records, choosing one of three layouts from two
 * flags: two tabs switched by tap or horizontal swipe, one tab with its fragment, or an
 * empty-state panel with a back button. onCreate reads the screen type and payment link id extras,
 * then initViews finds the views, creates the swipe detector and calls setupTabs. Tab selection
 * goes through showTabFragment to showFragment, which copies both extras into the fragment's
 * arguments and places it in frame_container. Every touch reaches the swipe detector, which calls
 * back onSwipe, and each resume logs an analytics event.
 */
package com.vellaza.businesscenterlib.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.fragment.PaymentHistoryFragment;
import com.vellaza.businesscenterlib.fragment.RequestHistoryFragment;
import com.vellaza.businesscenterlib.ui.SwipeGestureListener;
import com.vellaza.businesscenterlib.ui.SwipeListener;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

public class CategoriesOrderHistoryActivity extends AppBaseActivity implements SwipeListener {

    String screenType;
    private TabLayout tabs;
    private SwipeGestureListener touchEventHandler;
    private ApiService appSettings = ApiClientProvider.getApiService();
    PaymentHistoryFragment paymentFragment;
    RequestHistoryFragment requestFragment;
    int paymentLinkId;
    /**
     * These flags pick the layout in setupTabs, which reads them once during onCreate, and the
     * transaction type in showFragment, which reads them on every call.
     */
    boolean requestEnabled = true, paymentEnabled = false;

    private LinearLayout errorLayout, tabContainer;
    private ApplicationTextView responseMessage;
    private ImageView statusIcon;
    private ApplicationButton allFormsButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_order_history;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to the swipe detector first and still reaches the views, so swipes
        // switch tabs without blocking taps inside fragments; the handler exists only after
        // initViews runs in onCreate.
        touchEventHandler.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initViews because setupTabs may call showFragment at once, and
        // that copies screenType and paymentLinkId into the fragment's arguments; a missing id
        // gives 0.
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.business_center_order_history));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returning true for every item marks all menu selections as handled here, not only Up.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs on every resume, including a return from another screen. Example: with
        // "payment_link" and id 42 the event carries "42"; any other or missing screen type logs
        // the product event with no id.
        if ("payment_link".equals(screenType))
            AnalyticsLogger.logEvent(this, "PaymentLinkOrderHistoryList", String.valueOf(paymentLinkId), null);
        else
            AnalyticsLogger.logEvent(this, "ProductOrderHistoryList", null, null);
    }

    @Override
    public void onSwipe(int swipeCode) {
        // swipe codes reported by SwipeGestureListener: 4 moves to the second tab, 3 back to the first
        switch (swipeCode) {
            case SWIPE_RIGHT:
                // Switching only from the opposite tab keeps a swipe from reselecting the tab that
                // is already selected; with a single tab there is no second one to switch to.
                if (tabs.getSelectedTabPosition() == 0 && tabs.getTabCount() > 1) {
                    tabs.getTabAt(1).select();
                }
                break;

            case SWIPE_LEFT:
                // Position 1 can be selected only when two tabs exist, so with one tab a left
                // swipe does nothing.
                if (tabs.getSelectedTabPosition() == 1) {
                    tabs.getTabAt(0).select();
                }
                break;
            default:
        }
    }

    @Override
    public void onDoubleTap() {
    }

    private void initViews() {
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        statusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable selectedActivator = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(selectedActivator);

        tabContainer = (LinearLayout) findViewById(R.id.llLinearTabLayout);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // The activity is passed both as context and as the SwipeListener, so detected swipes come
        // back to onSwipe.
        touchEventHandler = new SwipeGestureListener(this, this);
        setupTabs();
    }

    private void showTabFragment(int selectedPosition) {
        Fragment fragment;
        // Position 0 is payment and 1 is request, matching the order in which setupTabs adds tabs
        // when both are enabled; any other position returns without a transaction.
        switch (selectedPosition) {
            case 0:
                fragment = paymentFragment;
                break;

            case 1:
                fragment = requestFragment;
                break;

            default:
                return;
        }

        showFragment(fragment);
    }

    private void setupTabListener() {
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab.getPosition());
            }
        });
    }

    private void setupTabs() {
        if (requestEnabled && paymentEnabled) {
            // the first fragment is shown by the tab listener when the selected tab is added
            setupTabListener();
            // Both fragments are built before addTab, because adding the selected tab fires the
            // listener at once and showFragment would otherwise get a null paymentFragment. The
            // same two instances are reused on each tab switch.
            paymentFragment = new PaymentHistoryFragment();
            requestFragment = new RequestHistoryFragment();
            tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.business_center_payment_s)), true);
            tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.business_center_request_s)));
        } else if (requestEnabled) {
            // No listener is attached here, so selecting the only tab shows nothing by itself and
            // the fragment is shown directly below.
            requestFragment = new RequestHistoryFragment();
            tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.business_center_request_s)), true);

            showFragment(requestFragment);
        } else if (paymentEnabled) {
            paymentFragment = new PaymentHistoryFragment();
            tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.business_center_payment_s)), true);

            showFragment(paymentFragment);
        } else {
            // With neither source enabled, the tab strip is hidden and the error panel serves as
            // an empty state, its button relabelled to go back.
            tabContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_empty_state);
            responseMessage.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setText(getResources().getString(R.string.back));
            allFormsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoriesOrderHistoryActivity.this.onBackPressed();
                }
            });
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each call builds a new argument bundle from the activity's extras, so both fragments get
        // the same screen type and link id.
        Bundle bundle = new Bundle();
        bundle.putString("SCREEN_TYPE", screenType);
        bundle.putInt("PAYMENT_LINK_ID", paymentLinkId);
        fragment.setArguments(bundle);
        // The choice of transaction depends on the same two flags as setupTabs. With both enabled,
        // one container alternates between the two fragments. With one enabled, a single fragment
        // is placed once, and not again over the one restored when the activity is recreated.
        if (requestEnabled && paymentEnabled)
            ft.replace(R.id.frame_container, fragment);
        else if ((requestEnabled || paymentEnabled) && getSupportFragmentManager().findFragmentById(R.id.frame_container) == null)
            ft.add(R.id.frame_container, fragment);
        // When neither branch above queued an operation, as when a single fragment already fills
        // the container, the commit carries no change and that fragment stays.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}

/*
 * Lists the signed-in user's payment links and filters them by name from the toolbar search. Every
 * onResume empties the list and starts an asynchronous Retrofit fetch. Its callback does not touch
 * views; it posts a PaymentLinkList event on the default EventBus. onFetchPaymentLinkListEvent
 * receives that event on the main thread, but only while the activity is registered between
 * onStart and onStop. A 404 sets notFound, so getLayoutId switches to the not-found layout and the
 * content view is rebuilt.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.baselib.model.payment_link_model.PaymentLinkModel;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.PaymentLinkAdapter;
import com.vellaza.businesscenterlib.holder.PaymentLinkList;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;

public class PaymentLinkListActivity extends AppBaseActivity implements SearchView.OnQueryTextListener {
    private RelativeLayout paymentLinksLayout;
    private LinearLayout errorLayout;

    private ApplicationTextView messageText;
    private ApplicationButton allFormsButton;
    private ImageView statusIcon;

    private RecyclerView recyclerView;
    private PaymentLinkAdapter adapter;
    private ApiService apiService = ApiClientProvider.getApiService();
    /**
     * Master list for search. onResume resets it to empty, and only a successful non-empty fetch
     * replaces it; onQueryTextChange filters it without changing it.
     */
    List<PaymentLink> paymentLinks;
    LinearLayoutManager layoutManager;
    /**
     * Read by getLayoutId. It becomes true only on a 404 event, and nothing in this class sets it
     * back to false.
     */
    boolean notFound;
    SessionManager userSession;

    /**
     * Looks up views by id, so the content view must already hold the payment-links layout;
     * onCreate calls this after super.onCreate.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.OneTimePaymet_Recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Item changes are declared not to change the RecyclerView's own size, which lets it skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        paymentLinksLayout = (RelativeLayout) findViewById(R.id.relative_layout_paymentlinks);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);

        messageText = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        statusIcon = (ImageView) findViewById(R.id.icResponseStatus);

        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        // Pressed/normal background built from the primary colour and reused for the Back button
        // in the empty state.
        StateListDrawable allFormDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(allFormDrawable);

    }

    /**
     * Shows the progress dialog and sends the request. The result never returns to the caller; it
     * arrives as a PaymentLinkList event in onFetchPaymentLinkListEvent.
     */
    private void fetchPaymentLinks(final String language) {
        ProgressDialogFragment.show(PaymentLinkListActivity.this);
        // Header combines token and mobile number, e.g. token abc and number 555 give "Token
        // token=abc,mobile_number=555".
        String authToken = "Token token=" + userSession.getToken() + "," + "mobile_number" + "=" + userSession.getMobileNumber();

        Call<PaymentLinkModel> getPaymentLinksCall = apiService.getPaymentLinks(authToken, language);
        getPaymentLinksCall.enqueue(new Callback<PaymentLinkModel>() {
            @Override
            public void onResponse(Call<PaymentLinkModel> call, retrofit2.Response<PaymentLinkModel> response) {
                ProgressDialogFragment.dismissProgress();
                // A successful reply posts the body's links with the HTTP code. Any other reply
                // posts a null list with its code, so the handler must branch on the code before
                // reading the list.
                if (response.isSuccessful())
                    EventBus.getDefault().post(new PaymentLinkList(response.body().getPaymentLinks(), response.code()));
                else
                    EventBus.getDefault().post(new PaymentLinkList(null, response.code()));

            }

            @Override
            public void onFailure(Call<PaymentLinkModel> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                // Code 0 marks a transport failure; the handler turns it into the no-internet
                // toast.
                EventBus.getDefault().post(new PaymentLinkList(null, 0));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchPaymentLinkListEvent(PaymentLinkList paymentLinkList) {
        // The list is read only on 200 or 201, the codes that come from a successful response
        // carrying a body.
        if (paymentLinkList.getResponseCode() == 200 || paymentLinkList.getResponseCode() == 201) {
            // An empty result swaps the list for the error layout, and that layout's button is
            // relabelled Back.
            if (paymentLinkList.getPaymentLinks().size() > 0) {
                paymentLinks = paymentLinkList.getPaymentLinks();
                paymentLinksLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                // A fresh adapter is created for each result instead of updating the old one, so
                // any search filter in use is replaced by the full list.
                adapter = new PaymentLinkAdapter(PaymentLinkListActivity.this, paymentLinks);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                paymentLinksLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                statusIcon.setImageResource(R.drawable.ic_empty_state);
                messageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setText(getResources().getString(R.string.back));
                allFormsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }


        } else if (paymentLinkList.getResponseCode() == 401) {
            // A 401 is passed to the base activity's handling.
            handleUnauthorized();
        } else if (paymentLinkList.getResponseCode() == 404) {
            notFound = true;
            // notFound is already true, so getLayoutId now returns the not-found layout; the base
            // views are then set up again for that layout.
            setContentView(getLayoutId());
            setupBaseViews();
        } else {
            // Code 0 is posted only from onFailure, so any other code reaching here is an
            // unexpected HTTP status.
            if (paymentLinkList.getResponseCode() == 0) {
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return notFound ? R.layout.activity_not_found : R.layout.activity_payment_links;
    }

    @Override
    public void onPause() {
        // Dismissed before pausing so a pending fetch's dialog does not stay over another screen.
        ProgressDialogFragment.dismissProgress();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop. Events posted while the activity is stopped are not
        // delivered to it, and onResume fetches again anyway.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new SessionManager(this);
        // Turns the drawer toggle into an up arrow; onOptionsItemSelected maps it to
        // onBackPressed.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.payment_links));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_business_center, menu);
        // The shared menu's history item is hidden here, and only the search item is wired to this
        // activity.
        MenuItem menuItem = menu.findItem(R.id.business_category_history);
        menuItem.setVisible(false);
        MenuItem menuItemSearch = menu.findItem(R.id.business_category_search);
        SearchView searchView = (SearchView) menuItemSearch.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any item is reported as handled because the method always returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectNavigationItem(10);
        AnalyticsLogger.logEvent(this, "PaymentLinkList", null, null);
        // Reloading on every resume keeps the list current after returning from another screen.
        paymentLinks = new ArrayList<>();
        fetchPaymentLinks(currentLocale);

    }

    /**
     * Replaces this screen with BusinessActivity and finishes it, so back never returns here.
     */
    public void navigateToBusiness() {
        Intent businessIntent = new Intent(PaymentLinkListActivity.this, BusinessActivity.class);
        startActivity(businessIntent);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already runs on every text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match on the name, e.g. query "EN" keeps "Rent" and drops
        // "Fees".
        String text = newText.toString();
        text = text.toLowerCase();
        final List<PaymentLink> newList = new ArrayList<>();
        for (PaymentLink paymentLink : paymentLinks) {
            String name = paymentLink.getName().toLowerCase();
            if (name.contains(text)) {
                newList.add(paymentLink);
            }
        }
        // Only the adapter gets the filtered copy; paymentLinks keeps every item, so clearing the
        // query restores the full list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adapter = new PaymentLinkAdapter(PaymentLinkListActivity.this, newList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        return true;

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then navigateToBusiness opens the business screen.
        super.onBackPressed();
        navigateToBusiness();
    }
}

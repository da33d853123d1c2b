/*
 * Pages the broadcast list into a RecyclerView. onResume either restores a saved scroll position
 * or resets the list and requests the current page, and a scroll listener requests the next page
 * on downward scrolls. loadPage sends a Retrofit request whose callbacks toggle the adapter's
 * loaded flag and update the shared paging fields pagination, mCurrentPage and mHasMorePages. They
 * then post the reply's list, HTTP code and page. onBroadCastListEvent merges a 200 reply into
 * broadcastList, which the adapter shows in place, and routes 401, 404, transport failure (code 0)
 * and every other code to their own screen or message.
 */
package com.vellaza.broadcastlib.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.AppBaseActivity;
import com.vellaza.baselib.util.AnalyticsLogger;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.model.BroadCastListModel;
import com.vellaza.baselib.model.BroadcastList;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.broadcastlib.R;
import com.vellaza.broadcastlib.adapter.BroadcastListAdapter;
import com.vellaza.broadcastlib.event.BroadcastListEvent;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the broadcast list one page at a time. Each network reply is posted as a
 * BroadcastListEvent and handled on the main thread while the activity sits between onCreate
 * and onDestroy.
 */
public class BroadcastsListActivity extends AppBaseActivity {
    private static final String TAG = LogUtil.makeLogTag(BroadcastsListActivity.class);

    private RecyclerView recyclerView;
    private BroadcastListAdapter adapter;
    private List<BroadcastList> broadcastList;
    /**
     * Set by a 404 reply; getLayoutId then returns the not-found layout, which the 404 branch
     * installs with setContentView.
     */
    private boolean notFound = false;
    private ApiService mApiService = ApiClientProvider.getApiService();
    /**
     * Gate for the scroll listener: it is cleared just before a next-page request and set again in
     * onResponse only when the adapter holds fewer items than the server's total count, so at most
     * one scroll-triggered request is in flight.
     */
    private boolean mHasMorePages = true;
    /**
     * Page number sent to the server; the scroll listener adds one before each request, and every
     * onResponse overwrites it with the server's current_page, or 1 when no pagination has been
     * received.
     */
    int mCurrentPage = 1;
    /**
     * Refreshed on each downward scroll; only lastVisibleItem feeds the paging decision.
     */
    int firstCompletelyVisibleItem, firstVisibleItem, lastVisibleItem;
    /**
     * Pagination from the latest successful reply; an unsuccessful reply leaves the previous
     * value, so mCurrentPage falls back to that page rather than to 1 once any page has loaded.
     */
    Pagination pagination = null;
    RelativeLayout recyclerContainer;
    LinearLayout mLlErrorLayout;
    private ApplicationTextView mTxtResponseMessage;
    private ApplicationButton mBtnAllForms;
    private ImageView mIcResponseStatus;
    private CoordinatorLayout coordinatorLayout;
    private Context context;
    LinearLayoutManager layoutManager;
    SharedPreferences preferences;
    /**
     * Saved LinearLayoutManager state, written by onSaveInstanceState and onRestoreInstanceState
     * and cleared in onDestroy; while it and broadcastList are both set, onResume restores the
     * scroll position instead of fetching.
     */
    Parcelable list_state;

    /**
     * The callback never touches views. It posts an event, so a reply that arrives after onDestroy
     * is dropped.
     */
    public void loadPage(final int page) {
        // The adapter's loaded flag is false while the request is in flight; both callbacks set it
        // back to true before posting.
        setLoading(false);
        // The credential string joins the stored token and mobile number and is sent together with
        // the locale and the page number.
        String token = "Token token=" + userPrefs.getToken() + ",mobile_number=" + userPrefs.getMobileNumber();
        final Call<BroadCastListModel> broadCastListModelCall = mApiService.getBroadcasts(token,
                currentLocale, page);
        broadCastListModelCall.enqueue(new retrofit2.Callback<BroadCastListModel>() {
            @Override
            public void onFailure(Call<BroadCastListModel> data, Throwable t) {
                setLoading(true);
                // A transport failure posts a null list with code 0 and page 1; code 0 selects the
                // no-internet snackbar in onBroadCastListEvent.
                EventBus.getDefault().post(new BroadcastListEvent(null, 0, 1));
            }

            @Override
            public void onResponse(Call<BroadCastListModel> data, Response<BroadCastListModel> response) {
                setLoading(true);
                // Stays null for a non-2xx reply; the handler reads the list only for code 200,
                // which is always a successful reply.
                List<BroadcastList> resultList = null;
                if (response.isSuccessful() == true) {
                    resultList = response.body().getBroadcastList();
                    pagination = response.body().getPagination();

                }
                if (pagination != null) {
                    // The adapter count is read before this reply's items are merged, since the
                    // event is posted afterwards. Example: 10 items shown and a total of 15 re-arm
                    // paging even if this reply carries the last 5; the next request then finds 15
                    // < 15 false and leaves the flag cleared. Without pagination the flag is not
                    // touched.
                    if(adapter.getItemCount() < pagination.getTotal_count())
                    mHasMorePages = true;
                }
                // Falls back to 1 only when no pagination has been received by this instance.
                mCurrentPage = pagination != null ?
                        pagination.getCurrent_page() : 1;
                // The HTTP code posted here picks the handler branch; the page is the server's
                // current page.
                EventBus.getDefault().post(new BroadcastListEvent(resultList, response.code(),mCurrentPage));


            }
        });

    }

    /**
     * On the first onResume, loadPage runs before the adapter exists, so that call's
     * setLoading(false) does nothing; the callbacks later reach the new adapter.
     */
    public void setLoading(boolean status) {
        if (adapter != null) {
            adapter.setLoaded(status);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the not-found layout once a 404 reply has set notFound.
     */
    @Override
    protected int getLayoutId() {
        if (notFound) {
            return R.layout.activity_not_found;
        }
        return R.layout.activity_broadcasts_list;
    }

    /**
     * Branches on the reply's HTTP code: 200 merges the page, 401 goes to handleUnauthorized, 404
     * switches to the not-found layout, 0 shows a no-internet snackbar, and any other code shows a
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastListEvent(BroadcastListEvent broadcastListEvent) {
        if (broadcastListEvent.getResponseCode() == 200) {
            // Items are appended in reply order and skipped when contains finds an equal item,
            // which depends on BroadcastList's equals; each check scans the whole list, so a merge
            // costs list size times page size comparisons.
            for (BroadcastList l:broadcastListEvent.getBroadcastList()){
                if(!broadcastList.contains(l))
                    broadcastList.add(l);
            }

            adapter.notifyDataSetChanged();
            // The empty state replaces the list only when the server reports page 1 with no items;
            // an empty later page leaves the shown items in place.
            if(broadcastListEvent.getBroadcastList().size()<=0 && broadcastListEvent.getPage() == 1){
                recyclerContainer.setVisibility(View.GONE);
                mLlErrorLayout.setVisibility(View.VISIBLE);
                mIcResponseStatus.setImageResource(R.drawable.ic_empty_state);
                mTxtResponseMessage.setText(getResources().getString(R.string.nothing_to_show));
                mBtnAllForms.setText(getResources().getString(R.string.back));
            }
            // The back listener is set on every 200 reply, whether or not the empty state was
            // shown.
            mBtnAllForms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            adapter.notifyDataSetChanged();
        } else if (broadcastListEvent.getResponseCode() == 401) {
            handleUnauthorized();

        } else if (broadcastListEvent.getResponseCode() == 404) {
            // With notFound set, getLayoutId yields the not-found layout, so the whole content
            // view is swapped; setupBaseViews runs after it, against the new views.
            notFound = true;
            setContentView(getLayoutId());
            setupBaseViews();
        } else if (broadcastListEvent.getResponseCode() == 0) {
            LogUtil.log(TAG,"Network Failure");
            // The snackbar stays until acted on; Refresh recreates the activity, and because the
            // new instance starts with a null broadcastList and mCurrentPage of 1, its onResume
            // resets the list and fetches page 1.
            Snackbar snack = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });
            // context is the activity itself, stored in onCreate.
            snack.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View view = snack.getView();
            // The snackbar's message view is found by the design library's id so its text colour
            // can be set.
            TextView tv = view.findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snack.show();

        }
        else {
            // Any other code, such as 500, only shows a toast and leaves the list as it is.
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the colour lookups in the network-failure branch.
        this.context = this;
        coordinatorLayout = findViewById(R.id.broadcastlib_broadcast_list_coordinator_layout);
        recyclerView = findViewById(R.id.recyclerBroadCastList);
        recyclerContainer = findViewById(R.id.llRecyclerContainer);
        mLlErrorLayout = findViewById(R.id.llErrorLayout);
        mTxtResponseMessage = findViewById(R.id.txtResponseMessage);
        mIcResponseStatus = findViewById(R.id.icResponseStatus);
        mBtnAllForms = findViewById(R.id.btnAllForms);
        // The button background is a state list built from the primary colour.
        StateListDrawable listDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        mBtnAllForms.setBackground(listDrawable);
        // The drawer indicator is switched off so the action bar shows an up arrow instead.
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = getSharedPreferences("Forbinary_Broadcast", Context.MODE_PRIVATE);
        // Registration is paired with the unregister in onDestroy, so a page that arrives while
        // the activity is stopped still reaches the list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps later replies from reaching this instance; list_state is then
        // dropped.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        list_state = null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Same key as written in onSaveInstanceState.
            list_state = savedInstanceState.getParcelable("LIST_SUBMISSION_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(this, "BroadcastList", null, null);
        selectNavigationItem(5L);
        // A new layout manager is built on every resume, so saved state has to be applied to it
        // before it is attached.
        layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        // With saved layout state and the list of this instance, only the scroll position is
        // restored and no page is requested. Otherwise, as in an instance recreated from saved
        // state, the list is reset and the current page is fetched.
        if (list_state != null && broadcastList != null)
            layoutManager.onRestoreInstanceState(list_state);
        else {
            broadcastList = new ArrayList<>();
            loadPage(mCurrentPage);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is built on every resume around the same broadcastList, which the event
        // handler fills in place.
        adapter = new BroadcastListAdapter(this, broadcastList);
        recyclerView.setAdapter(adapter);
        // A restored list makes no request, so the adapter is marked loaded straight away.
        if (list_state != null)
            adapter.setLoaded(true);
        // The listener of an earlier resume is removed, so only one loads pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Load the next page while more items are available on the server
                    if (mHasMorePages && lastVisibleItem < pagination.getTotal_count()) {
                        // Cleared before the request so further scroll events do not repeat it;
                        // only onResponse sets it again, so a transport failure halts scroll
                        // paging until some later request gets a reply.
                        mHasMorePages = false;
                        // Example: from page 2 the request asks for page 3; the reply then sets
                        // mCurrentPage to the server's current_page.
                        mCurrentPage = mCurrentPage +1;
                        loadPage(mCurrentPage);
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is kept in the field as well as the bundle, so a resume after a stop without
        // destruction finds both list_state and broadcastList set and restores the position
        // without a new request.
        list_state = layoutManager.onSaveInstanceState();
        outState.putParcelable("LIST_SUBMISSION_LAYOUT_MANAGER", list_state);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}

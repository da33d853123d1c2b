/*
 * Lists the user's past orders one page at a time, either for one payment link or for products,
 * depending on the SCREEN_TYPE argument. onCreate reads the arguments and registers with EventBus.
 * setupViews builds the list, requests page one and adds a scroll listener that asks for later
 * pages. loadHistory sends each request through Retrofit, and both callbacks post an
 * OrdersLoadedEvent. onGetProductHistoryListEvent receives that on the main thread and either
 * appends new orders or shows an empty or error state.
 */
package com.vellaza.businesscenterlib.fragment;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.order_history_list_model.Order;
import com.vellaza.baselib.model.order_history_list_model.OrderHistoryListModel;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.OrderHistoryAdapter;
import com.vellaza.businesscenterlib.holder.OrdersLoadedEvent;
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

public class RequestHistoryFragment extends Fragment {

    /**
     * The API service is obtained when the fragment object is constructed, before any lifecycle
     * callback runs.
     */
    private ApiService apiService = ApiClientProvider.getApiService();
    private Context context;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    List<Order> orders;
    OrderHistoryAdapter historyAdapter;
    private LinearLayout errorLayout;
    private ImageView responseStatusIcon;
    private ApplicationTextView responseMessageText;
    private ApplicationButton allFormsButton;
    /**
     * Pagination from the latest successful response; an unsuccessful response leaves the earlier
     * value in place.
     */
    Pagination pagination;
    /**
     * Scroll state of the list. onSaveInstanceState and onViewStateRestored both store into this
     * field, and setupViews reads it to choose between a fresh load and restoring the position.
     */
    Parcelable layoutManagerState;

    /**
     * Positions read from the layout manager on each downward scroll; only lastVisibleItem takes
     * part in the decision to load more.
     */
    int firstVisibleItem, visibleItemCount, lastVisibleItem;
    /**
     * Set true by a response that leaves orders still unfetched. It is cleared as soon as the
     * scroll listener asks for the next page, so further scrolling cannot request that page again
     * before it arrives.
     */
    boolean hasMorePages;
    /**
     * The page last requested, or the page the server reported; counting starts at 1.
     */
    int currentPage = 1;
    String screenType;
    int paymentLinkId;
    String requestType;

    private SessionManager userSession;

    private void setupViews(View view) {
        errorLayout = (LinearLayout) view.findViewById(R.id.llErrorLayout);
        responseStatusIcon = (ImageView) view.findViewById(R.id.icResponseStatus);
        responseMessageText = (ApplicationTextView) view.findViewById(R.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) view.findViewById(R.id.btnAllForms);

        StateListDrawable stateDrawable = ButtonBackgroundFactory.createBackground(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(stateDrawable);

        // The session must exist before loadHistory, which reads the token and mobile number from
        // it.
        userSession = new SessionManager(context);
        // A saved layout state means orders were already loaded, so only the scroll position is
        // restored, below; otherwise the list starts empty and page one is requested.
        if (layoutManagerState == null) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            orders = new ArrayList<>();
            currentPage = 1;
            loadHistory(currentPage);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerRequestHistory);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A new layout manager is always set here, so one created above is replaced before use;
        // the saved scroll position is restored onto this one.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        if (layoutManagerState != null) {
            layoutManager.onRestoreInstanceState(layoutManagerState);
        }
        historyAdapter = new OrderHistoryAdapter(getActivity(), screenType, paymentLinkId, orders, requestType);
        recyclerView.setAdapter(historyAdapter);

        // Requests the next page when scrolling down while more orders remain
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, with positive dy, may load more.
                if (dy > 0) {

                    firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    if (hasMorePages && pagination != null) {
                        // With 20 orders shown and a total of 45, last position 19 is below 45, so
                        // page two is requested and hasMorePages stays false until its response
                        // arrives.
                        if(lastVisibleItem < pagination.getTotal_count()){
                            hasMorePages = false;
                            currentPage = currentPage + 1;
                            loadHistory(currentPage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests one page of orders for the screen type and reports the outcome through EventBus; a
     * screen type other than "payment_link" or "products" sends nothing. setLoading(false) first
     * shows the adapter's footer, and each callback hides it again with setLoading(true).
     */
    public void loadHistory(int page) {
        setLoading(false);
        String language = LanguageAppUtils.getLanguage().getCode();
        // The authorization header joins the session's token and mobile number in the form "Token
        // token=...,mobile_number=...".
        String authenticationStr = "Token token=" + userSession.getToken() + ",mobile_number=" + userSession.getMobileNumber();
        Call<OrderHistoryListModel> history = null;
        if (screenType.equals("payment_link")) {
            history = apiService.getPaymentLinkOrders(authenticationStr, language, paymentLinkId, requestType, page);
            history.enqueue(new Callback<OrderHistoryListModel>() {
                @Override
                public void onResponse(Call<OrderHistoryListModel> call, Response<OrderHistoryListModel> response) {
                    setLoading(true);
                    // This local list hides the field orders; it holds only the new page and is
                    // null when the response was not successful.
                    List<Order> orders = null;
                    if (response.isSuccessful()) {
                        orders = response.body().getOrders();
                        pagination = response.body().getPagination();
                    }
                    if (pagination != null) {
                        // More pages remain only while the orders held, with this page's, are
                        // fewer than the server's total; the adapter counts one more, its footer.
                        if (historyAdapter.getItemCount() - 1 + (orders != null ? orders.size() : 0) < pagination.getTotal_count()) {
                            hasMorePages = true;
                        }
                    }
                    // The current page is taken from the server's pagination and falls back to 1
                    // when there is none.
                    currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                    // The HTTP code travels with the event so the subscriber can choose between
                    // appending and an error state.
                    EventBus.getDefault().post(new OrdersLoadedEvent(orders, response.code(), currentPage));
                }

                @Override
                public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                    setLoading(true);
                    // A failed later page is asked again on the next scroll down.
                    if (page > 1) {
                        currentPage = page - 1;
                        hasMorePages = true;
                    }
                    // Code 0 tells the subscriber that the request failed to complete; the field
                    // orders is sent, but the subscriber reads no orders for code 0.
                    EventBus.getDefault().post(new OrdersLoadedEvent(orders, 0, page));
                }
            });
        } else if (screenType.equals("products")) {

            // Same flow as the payment link branch, but the product endpoint takes no payment link
            // id.
            history = apiService.getProductOrders(authenticationStr, language, requestType, page);
            history.enqueue(new Callback<OrderHistoryListModel>() {
                @Override
                public void onResponse(Call<OrderHistoryListModel> call, Response<OrderHistoryListModel> response) {
                    setLoading(true);
                    List<Order> orders = null;
                    if (response.isSuccessful()) {
                        orders = response.body().getOrders();
                        pagination = response.body().getPagination();
                    }
                    if (pagination != null) {
                        if (historyAdapter.getItemCount() - 1 + (orders != null ? orders.size() : 0) < pagination.getTotal_count()) {
                            hasMorePages = true;
                        }
                    }
                    currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                    EventBus.getDefault().post(new OrdersLoadedEvent(orders, response.code(), currentPage));
                }

                @Override
                public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                    setLoading(true);
                    if (page > 1) {
                        currentPage = page - 1;
                        hasMorePages = true;
                    }
                    EventBus.getDefault().post(new OrdersLoadedEvent(orders, 0, page));
                }
            });
        }
    }

    public RequestHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the flag straight to setHideFooter: false shows the footer while a request runs and
     * true hides it. Before the adapter exists nothing happens, so the first call from setupViews
     * shows no footer.
     */
    public void setLoading(boolean isLoading) {
        if (historyAdapter != null) {
            historyAdapter.setHideFooter(isLoading);
            historyAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The caller must supply arguments holding SCREEN_TYPE and PAYMENT_LINK_ID; requestType is
        // fixed to "request".
        screenType = bundle.getString("SCREEN_TYPE");
        paymentLinkId = bundle.getInt("PAYMENT_LINK_ID");
        requestType = "request";
        // The activity is kept as context for the session and the layout managers built in
        // setupViews.
        context = getActivity();
        // Registered for the fragment's whole life, so a page that arrives while it is stopped is
        // still added; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_history, container, false);
        setupViews(v);
        return v;
    }


    /**
     * Runs on the main thread because it changes views; it receives events between onCreate and
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetProductHistoryListEvent(OrdersLoadedEvent event) {
        // Only a 200 response appends. Orders already in the list, as judged by Order.equals, are
        // skipped, so a page that arrives twice adds nothing new.
        if (event.getResponseCode() == 200) {
            List<Order> moreOrders = event.getOrders();
            for (Order order : moreOrders) {
                if (!orders.contains(order)) {
                    orders.add(order);
                }
            }
            historyAdapter.notifyDataSetChanged();
            // An empty first page means there are no orders at all, so the list gives way to the
            // empty state; an empty later page changes nothing on screen.
            if (!(event.getOrders().size() > 0) && event.getPage()==1) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setVisibility(View.GONE);
            }
        } else {
            // A 401 changes nothing on screen here.
            if (event.getResponseCode() == 401) {
            } else if (event.getResponseCode() == 404) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setVisibility(View.GONE);
            } else if (event.getResponseCode() == 0) {
                // A failed later page leaves the loaded list in place; only the toast tells of it.
                if (event.getPage() == 1) {
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                    responseMessageText.setText(getResources().getString(R.string.nothing_to_show));
                    allFormsButton.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                // Any other code hides the list behind the empty state and shows a failure toast,
                // even when earlier pages were on screen.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The position is kept in the field as well as in the bundle, so a view rebuilt while this
        // fragment object lives can restore it in setupViews.
        layoutManagerState = layoutManager.onSaveInstanceState();
        state.putParcelable("REQUEST_HISTORY_LAYOUT_MANAGER", layoutManagerState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState, so the saved scroll position
            // is read back here.
            layoutManagerState = savedInstanceState.getParcelable("REQUEST_HISTORY_LAYOUT_MANAGER");
        }
    }
}

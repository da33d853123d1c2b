/*
 * Shows the paged order history, for either one payment link or all products, in a list that asks
 * for the next page as the user scrolls down. loadHistory sends a request whose callback posts an
 * OrdersLoadedEvent on the default EventBus. onGetProductHistoryListEvent receives that event on
 * the main thread, merges new orders into the shared orders list and switches to the empty or
 * error layout when needed. The scroll listener and the callbacks share pagination, currentPage
 * and hasMorePages. The listener clears hasMorePages before each request and a callback sets it
 * again, so scrolling starts no second page while one is in flight. A saved scroll position makes
 * bindViews skip the first load.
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
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.order_history_list_model.Order;
import com.vellaza.baselib.model.order_history_list_model.OrderHistoryListModel;
import com.vellaza.baselib.util.ButtonBackgroundFactory;
import com.vellaza.baselib.util.SessionManager;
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

public class PaymentHistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrderHistoryAdapter adapter;
    /**
     * Read from the arguments; it is sent only with the payment_link request and is also passed to
     * the adapter.
     */
    int paymentLinkId;
    private ApiService apiService;
    List<Order> orders;
    String historyType;
    String screenType;
    private Context context;
    private LinearLayout errorLayout;
    private ImageView statusIcon;
    private ApplicationTextView messageText;
    private ApplicationButton allFormsButton;
    private SessionManager session;
    /**
     * The last pagination from a successful response; an unsuccessful later response leaves the
     * earlier value in place.
     */
    Pagination pagination;
    Parcelable layoutManagerState;
    int visibleItemCount;
    /**
     * 1-based page number; after each response it is set from the server's current page.
     */
    int currentPage = 1;
    int firstVisibleItem;
    int lastVisibleItem;
    /**
     * Starts false, so scrolling requests nothing until a response shows that fewer orders are
     * held than the server total.
     */
    boolean hasMorePages;

    public PaymentHistoryFragment() {
        // The API service is fetched once per instance, at construction.
        apiService = ApiClientProvider.getApiService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // screenType picks the request in loadHistory, either payment_link or products; for any
        // other value loadHistory sends nothing.
        screenType = bundle.getString("SCREEN_TYPE");
        paymentLinkId = bundle.getInt("PAYMENT_LINK_ID");
        context = getActivity();
        // Always payment here; it is sent with every request and passed to the adapter.
        historyType = "payment";
        // Registered for the fragment's whole life, so a page that arrives while it is stopped is
        // still added; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_history, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {

        errorLayout = (LinearLayout) view.findViewById(R.id.llErrorLayout);
        statusIcon = (ImageView) view.findViewById(R.id.icResponseStatus);
        messageText = (ApplicationTextView) view.findViewById(R.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) view.findViewById(R.id.btnAllForms);
        StateListDrawable allFormButtonDrawable = ButtonBackgroundFactory.createBackground(
                getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(allFormButtonDrawable);
        // The session must exist before loadHistory runs, because loadHistory builds the
        // authorization header from it.
        session = new SessionManager(context);

        // On a restored state, orders and the first load are skipped, so the adapter may get a
        // null orders list; the scroll position is restored below.
        if (layoutManagerState == null) {
            layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            orders = new ArrayList<>();
            currentPage = 1;
            // The adapter is created only further down, so the setLoading(false) inside this first
            // loadHistory finds adapter null and does nothing.
            loadHistory(currentPage);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerRequestHistory);
        // This replaces the layout manager created above, so only this instance is bound to the
        // list and gets the saved scroll position.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same orders list object that the event handler adds to, so
        // notifyDataSetChanged shows new items without handing over a new list.
        adapter = new OrderHistoryAdapter(getActivity(), screenType, paymentLinkId, orders, historyType);
        recyclerView.setAdapter(adapter);
        if (layoutManagerState != null) {
            // A restored list starts no request, so its loading footer is hidden.
            adapter.setHideFooter(true);
            layoutManager.onRestoreInstanceState(layoutManagerState);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Request the next page while scrolling down if the server reports more items
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    // For example, with a total of 45 and last visible position 19, 19 < 45, so
                    // page 2 is requested. hasMorePages is cleared first so that further scroll
                    // events do not request the page again before a callback answers.
                    if (hasMorePages && pagination != null && lastVisibleItem < pagination.getTotal_count()) {
                        hasMorePages = false;
                        currentPage++;
                        loadHistory(currentPage);
                    }
                }
            }
        });
    }

    public void loadHistory(int pageNumber) {

        // Passes false to setHideFooter, so the adapter shows its footer while the request runs;
        // each callback passes true to hide it again.
        setLoading(false);

        // The value sent as the time zone name is the current language's code.
        String timeZoneName = LanguageAppUtils.getLanguage().getCode();
        // The header has the form Token token=<token>,mobile_number=<number>, built from the
        // session.
        String authorizationToken = "Token token=" + session.getToken() + ",mobile_number=" + session.getMobileNumber();

        Call<OrderHistoryListModel> orderHistoryList = null;
        Callback<OrderHistoryListModel> orderHistoryCallBack = null;

        if (screenType.equals("payment_link")) {

            orderHistoryList = apiService.getPaymentLinkOrders(authorizationToken, timeZoneName, paymentLinkId, historyType, pageNumber);

            orderHistoryCallBack = new Callback<OrderHistoryListModel>() {
                @Override
                public void onResponse(Call<OrderHistoryListModel> call, Response<OrderHistoryListModel> response) {
                    setLoading(true);
                    List<Order> newOrders = null;
                    if (response.isSuccessful()) {
                        // Only a successful response sets newOrders and pagination; otherwise
                        // newOrders stays null and the previous pagination is used below.
                        newOrders = response.body().getOrders();
                        pagination = response.body().getPagination();

                    }
                    // More pages remain while the orders held, with this page's, are fewer than the
                    // server total, for example 20 of 45; the adapter counts one more, its footer.
                    if (pagination != null && adapter.getItemCount() - 1 + (newOrders != null ? newOrders.size() : 0) < pagination.getTotal_count()) {
                        hasMorePages = true;

                    }
                    // currentPage follows the server's page number, so the next scroll increments
                    // from that value; without any pagination it falls back to 1.
                    currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                    // The event carries the HTTP status, which the handler uses to choose the
                    // view; it reads the orders only for status 200.
                    EventBus.getDefault().post(new OrdersLoadedEvent(newOrders, response.code(), currentPage));
                }

                @Override
                public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                    setLoading(true);
                    // A failed later page is asked again on the next scroll down.
                    if (pageNumber > 1) {
                        // For example, if page 3 fails, currentPage becomes 2 and the next scroll
                        // increments it back to 3.
                        currentPage = pageNumber - 1;
                        hasMorePages = true;
                    }
                    // Status 0 marks a network failure. The event carries the current list, but
                    // the handler adds orders only for status 200.
                    EventBus.getDefault().post(new OrdersLoadedEvent(orders, 0, pageNumber));
                }
            };

        } else if (screenType.equals("products")) {

            // Same flow as the payment link branch, but the request carries no payment link id.
            orderHistoryList = apiService.getProductOrders(authorizationToken, timeZoneName, historyType, pageNumber);
            orderHistoryCallBack = new Callback<OrderHistoryListModel>() {
                @Override
                public void onResponse(Call<OrderHistoryListModel> call, Response<OrderHistoryListModel> response) {
                    setLoading(true);
                    List<Order> newOrders = null;
                    if (response.isSuccessful()) {
                        newOrders = response.body().getOrders();
                        pagination = response.body().getPagination();
                    }
                    if (pagination != null && adapter.getItemCount() - 1 + (newOrders != null ? newOrders.size() : 0) < pagination.getTotal_count()) {
                        hasMorePages = true;
                    }
                    currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                    EventBus.getDefault().post(new OrdersLoadedEvent(newOrders, response.code(), currentPage));
                }

                @Override
                public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                    setLoading(true);
                    // A failed later page is asked again on the next scroll down.
                    if (pageNumber > 1) {
                        currentPage = pageNumber - 1;
                        hasMorePages = true;
                    }
                    EventBus.getDefault().post(new OrdersLoadedEvent(orders, 0, pageNumber));
                }
            };
        } else {
            return;
        }
        // The request runs asynchronously, and its result reaches the views only through the
        // posted event.
        orderHistoryList.enqueue(orderHistoryCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is also kept in the field, so a later bindViews in this same instance takes
        // the restored path.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("PAYMENT_HISTORY_LAYOUT_MANAGER", layoutManagerState);

    }

    public void setLoading(boolean isLoading) {
        // Does nothing until bindViews has created the adapter.
        if (adapter != null) {
            adapter.setHideFooter(isLoading);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread because it changes views; it receives events between onCreate and
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetProductHistoryListEvent(OrdersLoadedEvent event) {
        if (event.getResponseCode() == 200) {
            // Orders already in the list, as judged by equals, are skipped, so a page delivered
            // twice adds nothing.
            for (Order order : event.getOrders()) {
                if (!orders.contains(order)) {
                    orders.add(order);
                }
            }
            adapter.notifyDataSetChanged();
            // An empty first page replaces the list with the empty state; an empty later page
            // leaves the loaded list in place.
            if (event.getOrders().size() <= 0 && event.getPage() == 1) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_empty_state);
                messageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setVisibility(View.GONE);
            }
            return;
        }
        // A 401 leaves the views unchanged and shows no message.
        if (event.getResponseCode() == 401) {
            return;
        }
        // A 404 shows the empty state without a toast.
        if (event.getResponseCode() == 404) {
            recyclerView.setVisibility(View.GONE);

            errorLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_empty_state);
            messageText.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setVisibility(View.GONE);

        } else if (event.getResponseCode() == 0) {
            // A failed later page leaves the loaded list in place; only the toast tells of it.
            if (event.getPage() == 1) {
                recyclerView.setVisibility(View.GONE);

                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_empty_state);
                messageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setVisibility(View.GONE);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // Any other status, for example 500, hides the list even if earlier pages were loaded,
            // and shows a request-failed toast.
            recyclerView.setVisibility(View.GONE);

            errorLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_empty_state);
            messageText.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Reads back the scroll state stored by onSaveInstanceState under the same key.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            layoutManagerState = savedInstanceState
                    .getParcelable("PAYMENT_HISTORY_LAYOUT_MANAGER");
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // This matches the register call in onCreate; events posted after this point no longer
        // reach this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * package com.vellaza.businesscenterlib.adapter; Lists past orders in a RecyclerView and ends the
 * list with a single footer row that holds a progress bar. Order rows are all request rows or all
 * payment rows, chosen once for the adapter by orderType. getItemCount counts the footer after the
 * orders, getItemViewType marks the footer as type 2 and every order as type 1, and
 * onCreateViewHolder maps those two numbers to the matching holder. onBindViewHolder fills each
 * row from its Order and sets a click that opens ProductHistoryDetailActivity with the screen
 * type, payment link id, order type and the order's ids. setHideFooter sets the flag that is read
 * when the footer is bound.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.model.order_history_list_model.Order;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as an ArrayList: the constructor casts the List it is given, so a caller that passes
     * any other List type gets a ClassCastException.
     */
    private ArrayList<Order> orders;
    /**
     * Starts false, so the footer spinner stays visible until setHideFooter(true) is called and
     * the footer row is bound again.
     */
    private boolean hideFooter;
    /**
     * The value "request" gives request rows for every order, and any other non-null value gives
     * payment rows; it is also passed to the detail screen.
     */
    String orderType;
    /**
     * The value "products" shows the item count area on each row, and the value "payment_link"
     * makes a click pass paymentLinkId on to the detail screen.
     */
    private String screenType;
    /**
     * Sent to the detail screen only when screenType is "payment_link".
     */
    int paymentLinkId;
    private Context context;
    private static final String TAG = LogUtil.makeLogTag(OrderHistoryAdapter.class);

    /**
     * Views of a payment row. It shows everything a request row shows and also the payment status
     * and the amount.
     */
    public class PaymentOrderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout,itemCountLayout;
        ImageView successCrossIcon;
        ApplicationTextView paymentStatusView, productPriceView, historyIdView, dateTimeView, itemsView, commentCountView;

        public PaymentOrderViewHolder(View itemView) {
            super(itemView);

            parentLayout = (LinearLayout) itemView.findViewById(R.id.llParent);
            successCrossIcon = (ImageView) itemView.findViewById(R.id.imgPaymentSuccesCrossIcon);
            itemCountLayout = (LinearLayout) itemView.findViewById(R.id.llItemCount);

            paymentStatusView = (ApplicationTextView) itemView.findViewById(R.id.txtPaymentStatus);
            productPriceView = (ApplicationTextView) itemView.findViewById(R.id.txtProductPrice);
            historyIdView = (ApplicationTextView) itemView.findViewById(R.id.txtProductHistoryId);
            dateTimeView = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryDateTime);
            itemsView = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryItems);
            commentCountView = (ApplicationTextView) itemView.findViewById(R.id.txtCommentCount);
        }
    }

    /**
     * Views of a request row: the id, date, item count and comment count, with no status and no
     * amount.
     */
    public class RequestOrderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout, itemCountLayout;
        ApplicationTextView  historyIdView, dateTimeView, itemsView, commentCountView;

        public RequestOrderViewHolder(View itemView) {
            super(itemView);

            parentLayout = (LinearLayout) itemView.findViewById(R.id.llParent);
            itemCountLayout = (LinearLayout) itemView.findViewById(R.id.llItemCount);

            historyIdView = (ApplicationTextView) itemView.findViewById(R.id.txtProductHistoryId);
            dateTimeView = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryDateTime);
            itemsView = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryItems);
            commentCountView = (ApplicationTextView) itemView.findViewById(R.id.txtCommentCount);
        }
    }

    /**
     * The list is kept by reference and is cast, not copied, so changes the caller makes to it
     * appear after the adapter is notified.
     */
    public OrderHistoryAdapter(Context context, String screenType, int paymentLinkId, List<Order> orders, String orderType) {
        this.orders = (ArrayList<Order>) orders;
        this.screenType = screenType;
        this.context = context;
        this.paymentLinkId = paymentLinkId;
        this.orderType = orderType;
    }

    /**
     * orderType must not be null, or equals throws a NullPointerException. Every order row in one
     * adapter gets the same layout.
     */
    private RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View rootView;
        if (orderType.equals("request")) {
            rootView = inflater.inflate(R.layout.product_category_history_list_request_item,
                    parent, false);
            return new RequestOrderViewHolder(rootView);
        }else {
            rootView = inflater.inflate(R.layout.product_category_history_list_payment_item,
                    parent, false);
            return new PaymentOrderViewHolder(rootView);
        }
    }

    /**
     * The caller passes the order's own id as productId and its display id as itemName, which is
     * stored under ORDER_ID. The order type, screen type and both ids are always added, and
     * PAYMENT_LINK_ID is added only on the "payment_link" screen.
     */
    private void startDetailActivity(Context context, Class<?> clazz, String screenType, int paymentLinkId, int productId, String itemName, String orderType) {
        Intent intent = new Intent(context, clazz);

        if (!screenType.equals("products") && screenType.equals("payment_link")) {
            intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
        }

        intent.putExtra("order_type",orderType);
        intent.putExtra("SCREEN_TYPE", screenType);
        intent.putExtra("PRODUCT_ID", productId);
        intent.putExtra("ORDER_ID", itemName);
        context.startActivity(intent);
    }

    /**
     * Builds the holder for view type 2 from the footer layout, with its progress bar.
     */
    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.recyclerview_footer_layout, parent, false);
        return new OrderHistoryAdapter.FooterViewHolder(itemView);
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar footerProgress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerProgress = (ProgressBar) itemView.findViewById(R.id.pbFooter);
        }
    }

    // The footer sits right after the last order.
    private boolean isFooterPosition(int position) {
        // With 3 orders, positions 0 to 2 are orders and position 3 is the footer.
        return position == orders.size();
    }

    @Override
    public int getItemCount() {
        if (orders != null) {
            // The extra row is the footer, so an empty list that is not null still shows the
            // footer on its own, while a null list shows nothing.
            return orders.size()+1;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            // onCreateViewHolder switches on these same two numbers, so they have to change
            // together.
            return 2;
        }else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                holder = createViewHolder(inflater, parent);
                break;
            case 2:
                holder = createFooterViewHolder(inflater, parent);
                break;
            default:
                // getItemViewType returns only 1 or 2, so any other value means the two methods
                // disagree, and the adapter fails at once.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    public String formatDate(Date date) {
        // A new formatter per call, using the device's default locale and time zone. "h" is the
        // 12-hour field, so an afternoon time such as 14:05 comes out as 2:05 PM.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy, h:mm aaa");
        return formatter.format(date);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders are told apart by class and not by position. The footer holder falls through to
        // the last branch, so orders.get(position) is only ever called for positions that are
        // orders.
        if (holder instanceof PaymentOrderViewHolder) {
            final Order order = orders.get(position);
            PaymentOrderViewHolder viewHolder = (PaymentOrderViewHolder) holder;

            viewHolder.historyIdView.setText(order.getDisplayId());
            viewHolder.dateTimeView.setText(formatDate(order.getCreatedAt()));
            // The total amount is turned into display text by CurrencyFormatter.
            viewHolder.productPriceView.setText(CurrencyFormatter.format(order.getTotal_amount()));

            // A paid order gets the primary colour and the success text, and any other order gets
            // the danger colour and the failure text. Both branches set the colour and the text,
            // so a recycled row never keeps the previous order's state.
            if(order.isPayment_status()) {
                viewHolder.paymentStatusView.setTextColor(context.getResources().getColor(R.color.primary_color_one));
                viewHolder.paymentStatusView.setText(context.getResources().getString(R.string.text_payment_success));
            } else {
                viewHolder.paymentStatusView.setTextColor(context.getResources().getColor(R.color.primary_color_danger));
                viewHolder.paymentStatusView.setText(context.getResources().getString(R.string.text_payment_failure));
            }

            // The item count area shows only on the "products" screen. Both branches set
            // visibility, again because rows are recycled.
            if(screenType.equals("products")) {
                viewHolder.itemCountLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemCountLayout.setVisibility(View.GONE);
            }

            // The count is only shown when positive; otherwise it is cleared, so a recycled row
            // keeps no previous order's number.
            if (order.getNumberOfProducts() > 0) {
                viewHolder.itemsView.setText("" + order.getNumberOfProducts());
            } else {
                viewHolder.itemsView.setText("");
            }

            // Gives the localized comments label followed by the count in parentheses, for example
            // label (3) when the order has three comments.
            viewHolder.commentCountView.setText(context.getResources().getString(R.string.comments) + " (" + order.getNumberOfComments() + ")");

            // A new listener is set on every bind, so a recycled row opens the order it shows now.
            // The order is final so the anonymous listener can capture it.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetailActivity(context, ProductHistoryDetailActivity.class, screenType,
                            paymentLinkId, order.getId(), order.getDisplayId(), orderType);
                }
            });
        } else if(holder instanceof RequestOrderViewHolder) {
            // Binds the same fields as the payment branch, except for the amount and the payment
            // status.
            final Order order = orders.get(position);
            RequestOrderViewHolder viewHolder = (RequestOrderViewHolder) holder;

            viewHolder.historyIdView.setText(order.getDisplayId());
            viewHolder.dateTimeView.setText(formatDate(order.getCreatedAt()));

            if(screenType.equals("products")) {
                viewHolder.itemCountLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemCountLayout.setVisibility(View.GONE);
            }

            // Uses the same rule as the payment branch: a positive count is shown, and anything
            // else clears the text.
            if (order.getNumberOfProducts() > 0) {
                viewHolder.itemsView.setText("" + order.getNumberOfProducts());
            } else {
                viewHolder.itemsView.setText("");
            }

            viewHolder.commentCountView.setText(context.getResources().getString(R.string.comments) + " (" + order.getNumberOfComments() + ")");

            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetailActivity(context, ProductHistoryDetailActivity.class, screenType,
                            paymentLinkId, order.getId(), order.getDisplayId(), orderType);
                }
            });
        }
        else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (OrderHistoryAdapter.FooterViewHolder) holder;
                // The flag is read each time the footer is bound, so a call to setHideFooter shows
                // only after the footer row is rebound.
                if(hideFooter) {
                    footerViewHolder.footerProgress.setVisibility(View.GONE);
                } else {
                    footerViewHolder.footerProgress.setVisibility(View.VISIBLE);
                }
            }
    }

    /**
     * Only stores the flag. The footer changes when it is next bound, for example after the
     * adapter is notified of a change.
     */
    public void setHideFooter(boolean hide) {
        this.hideFooter = hide;
    }
}

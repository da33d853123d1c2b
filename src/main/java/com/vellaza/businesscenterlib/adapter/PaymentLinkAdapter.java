/*
 * package com.vellaza.businesscenterlib.adapter; Lists payment links as rows that show each link's
 * name and, when the link has a positive price, the formatted price. Tapping a row sets it as
 * selected and opens PaymentLinksDetailAcivity with the link's id and name, read from the list at
 * the position the row was bound to. The adapter has one view type and no footer.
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

import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class PaymentLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast from the constructor's List, so callers must pass an ArrayList. A null list gives zero
     * rows.
     */
    private ArrayList<PaymentLink> paymentLinks;

    private Context context;
    private final static String TAG = LogUtil.makeLogTag(PaymentLinkAdapter.class);

    public class PaymentLinkViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout, priceLayout;
        ApplicationTextView titleView, priceView;
        ImageView chevronIcon;

        public PaymentLinkViewHolder(View itemView) {
            super(itemView);

            parentLayout = (LinearLayout) itemView.findViewById(R.id.llParent);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.llProdctPriceLayout);
            titleView = (ApplicationTextView) itemView.findViewById(R.id.OneTimeTitle);
            priceView = (ApplicationTextView) itemView.findViewById(R.id.OneTimeProductPrice);
            chevronIcon= (ImageView) itemView.findViewById(R.id.imgChevron);

        }
    }

    /**
     * The list is kept by reference and is not copied, so its later contents are what the click
     * handler reads.
     */
    public PaymentLinkAdapter(Context context, List<PaymentLink> links) {
        paymentLinks = (ArrayList<PaymentLink>) links;
        this.context = context;
    }

    private RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View rootView = inflater.inflate(R.layout.payment_links_item,
                parent, false);

        return new PaymentLinkAdapter.PaymentLinkViewHolder(rootView);
    }


    @Override
    public int getItemCount() {
        if (paymentLinks != null) {
            return paymentLinks.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());
        // The view type is ignored, because every row is built from the same layout.
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PaymentLinkViewHolder) {
            PaymentLink paymentLink = paymentLinks.get(position);
            PaymentLinkViewHolder viewHolder = (PaymentLinkViewHolder) holder;

            viewHolder.titleView.setText(paymentLink.getName());

            // The null check comes first, so the comparison never unboxes a null price. A price of
            // zero or less hides the price area with INVISIBLE, which still keeps its space in the
            // layout, unlike GONE.
            if (paymentLink.getPrice()!= null && paymentLink.getPrice() > 0) {
                viewHolder.priceLayout.setVisibility(View.VISIBLE);

                // For example, a price of 250 is shown in whatever format CurrencyFormatter gives
                // for 250.
                viewHolder.priceView.setText(CurrencyFormatter.format(paymentLink.getPrice()));
            } else {
                viewHolder.priceLayout.setVisibility(View.INVISIBLE);
            }

            // The listener looks the link up by the position captured when the row was bound, and
            // a new listener replaces the old one on every bind.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the tapped row's selected state before the detail screen starts.
                    v.setSelected(true);
                    Intent intent = new Intent(context, PaymentLinksDetailAcivity.class);
                    // The detail screen receives the link's id under "id" and its name under
                    // "payment_link_name".
                    intent.putExtra("id", paymentLinks.get(position).getId());
                    intent.putExtra("payment_link_name", paymentLinks.get(position).getName());
                    context.startActivity(intent);
                }
            });
        }
    }
}

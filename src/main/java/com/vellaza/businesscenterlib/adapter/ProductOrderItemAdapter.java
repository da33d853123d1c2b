/*
 * package com.vellaza.businesscenterlib.adapter; Lists the items of one order. Each row shows the
 * item's name, its category name and its quantity, and, when the item has a price, the formatted
 * price with a currency icon. Every row is filled only from the item at its own position, and the
 * last row hides its divider. There is a single view type.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.model.product_history_detail_model.ProductOrderItem;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast from the constructor's List, so callers must pass an ArrayList. A null list gives zero
     * rows.
     */
    private ArrayList<ProductOrderItem> items;

    private Context context;
    private final static String TAG = LogUtil.makeLogTag(ProductOrderItemAdapter.class);

    public class ProductOrderItemViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView nameView, countView, priceView, categoriesView;
        View dividerView;
        ImageView rupeeIcon;

        public ProductOrderItemViewHolder(View itemView) {
            super(itemView);

            dividerView = itemView.findViewById(R.id.deviderView);
            rupeeIcon= (ImageView) itemView.findViewById(R.id.imgRupeeIcon);
            countView= (ApplicationTextView) itemView.findViewById(R.id.txtProductCount);
            nameView = (ApplicationTextView) itemView.findViewById(R.id.txtProductName);
            priceView = (ApplicationTextView) itemView.findViewById(R.id.txtPrice);
            categoriesView = (ApplicationTextView) itemView.findViewById(R.id.txtCategoriesName);
        }
    }

    /**
     * The list is kept by reference and is not copied, so the last-row check uses its size at the
     * time of binding.
     */
    public ProductOrderItemAdapter(Context context, List<ProductOrderItem> orderItems) {
        items = (ArrayList<ProductOrderItem>) orderItems;
        this.context = context;
    }

    private RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View rootView = inflater.inflate(R.layout.product_order_detail_item,
                parent, false);

        return new ProductOrderItemAdapter.ProductOrderItemViewHolder(rootView);
    }


    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProductOrderItemViewHolder) {
            ProductOrderItem item = items.get(position);
            ProductOrderItemViewHolder viewHolder = (ProductOrderItemViewHolder) holder;

            viewHolder.nameView.setText(item.getName());

            // Priced lines show the currency icon and an "× n" count; a null or non-positive price
            // drops the icon and the price entirely and shows the bare quantity.
            if (item.getPrice()!= null && item.getPrice() > 0) {
                viewHolder.rupeeIcon.setVisibility(View.VISIBLE);
                viewHolder.priceView.setText(CurrencyFormatter.format(item.getPrice()));
                // Html.fromHtml turns the &times; entity into the multiplication sign, so a
                // quantity of 3 is shown as "× 3".
                viewHolder.countView.setText(Html.fromHtml("&times; " +item.getQuantity()));
            } else {
                viewHolder.rupeeIcon.setVisibility(View.GONE);
                viewHolder.priceView.setText("");
                // Joining the quantity to an empty string gives its decimal text, so a quantity of
                // 3 becomes "3".
                viewHolder.countView.setText(""+item.getQuantity());
            }

            // With 4 items, positions 0 to 2 show the divider and position 3 hides it. Both
            // branches set visibility, so a row recycled away from the last position gets its
            // divider back.
            if (position == items.size() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            }else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // Set on every bind, so a recycled row never shows another item's category.
            viewHolder.categoriesView.setText(item.getCategoryName());
        }
    }
}

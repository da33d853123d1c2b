/*
 * Lists one category's products on the summary screen with name, price and quantity. The plus and
 * minus buttons change the product's count in the shared list and report the price to the hosting
 * CategoriesSummaryActivity, which then refreshes the adapter. Removing the last unit or pressing
 * delete instead hands the list, the row position and categoryIndex to the activity's
 * showChildDialog. Adds are refused with a toast when the activity's calculatePrice for the price
 * exceeds 1000000, and the context passed in must be that activity.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesSummaryActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class ProductSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, so count changes made here are seen by the caller.
     */
    private ArrayList<Product> products;
    /**
     * Passed unchanged to showChildDialog together with the list and the row position.
     */
    int categoryIndex;
    private Context context;
    /**
     * The log tag is built from OrderSummaryAdapter, not from this class.
     */
    private static final String TAG  = LogUtil.makeLogTag(OrderSummaryAdapter.class);

    public ProductSummaryAdapter(Context context, List<Product> products, int categoryIndex) {
        // The cast needs an ArrayList at run time; any other List implementation throws
        // ClassCastException here.
        this.products = (ArrayList<Product>) products;

        this.categoryIndex = categoryIndex;
        this.context = context;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ProductSummaryViewHolder(inflater.inflate(R.layout.child_summary_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if(products != null){
            return products.size();
        }else{
            return 0 ;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one view type, so the instanceof check in onBindViewHolder always
        // passes.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProductSummaryViewHolder) {
            final ProductSummaryViewHolder productSummaryViewHolder = (ProductSummaryViewHolder) holder;
            final Product product = products.get(position);

            productSummaryViewHolder.nameText.setText(product.getName());
            // No price block for a null or zero price.
            if (product.getPrice() == null) {
                productSummaryViewHolder.priceLayout.setVisibility(View.GONE);
            } else if(product.getPrice().floatValue() == 0.0F){
                productSummaryViewHolder.priceLayout.setVisibility(View.GONE);

            } else {
                productSummaryViewHolder.priceLayout.setVisibility(View.VISIBLE);
                productSummaryViewHolder.priceText.setText(CurrencyFormatter.format(product.getPrice().floatValue()));
            }
            productSummaryViewHolder.countText.setText(product.getProduct_count() + "");
            productSummaryViewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int productCount = product.getProduct_count();
                    // A count of exactly 1 is not decremented here; the activity's dialog takes
                    // over. Example: 3 becomes 2 and onItemRemoved gets the price, while 1 opens
                    // the dialog.
                    if (productCount == 1) {
                        ((CategoriesSummaryActivity) context).showChildDialog(products, position, categoryIndex,context);
                    } else {
                        productCount = productCount - 1;
                        product.setProduct_count(productCount);
                        // set stores the same object at the same index; the count was already
                        // changed on it.
                        products.set(position, product);
                        ((CategoriesSummaryActivity) context).onItemRemoved(product.getPrice());
                        ((CategoriesSummaryActivity) context).refreshAdapter();

                    }

                }
            });
            productSummaryViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double priceSum = ((CategoriesSummaryActivity) context).calculatePrice(product.getPrice());
                    // The count rises only when the activity's calculatePrice result for this
                    // price is at or below 1000000.
                    if (priceSum <= 1000000) {
                        int productCount = product.getProduct_count() + 1;
                        product.setProduct_count(productCount);
                        products.set(position, product);
                        ((CategoriesSummaryActivity) context).onItemAdded(product.getPrice());
                        ((CategoriesSummaryActivity) context).refreshAdapter();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Delete opens the same dialog whatever the count is.
            productSummaryViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CategoriesSummaryActivity) context).showChildDialog(products, position, categoryIndex,context);
                }
            });

        }
    }

    public class ProductSummaryViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView nameText, priceText, countText;
        RelativeLayout countLayout;
        LinearLayout priceLayout,headerLayout;
        ImageView addButton, minusButton, deleteButton;

        public ProductSummaryViewHolder(View itemView) {
            super(itemView);
            //Child view holder
            nameText = itemView.findViewById(R.id.txtProductName);
            priceText = itemView.findViewById(R.id.txtProductPrice);
            countText = itemView.findViewById(R.id.txtCount);
            countLayout = itemView.findViewById(R.id.llCount);
            priceLayout = itemView.findViewById(R.id.llPriceLayout);
            headerLayout = itemView.findViewById(R.id.llHeaderItemLayout);
            minusButton = itemView.findViewById(R.id.imgMinus);
            addButton = itemView.findViewById(R.id.imgAdd);
            deleteButton = itemView.findViewById(R.id.imgDelete);

        }


    }


}

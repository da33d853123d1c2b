/*
 * package com.vellaza.businesscenterlib.adapter; Shows an order summary as one row per product
 * category, with the category's image, its name and a nested vertical list of its products. For
 * each category, onBindViewHolder keeps only the products whose product count is positive. It
 * gives them, together with the category's position, to a new ProductSummaryAdapter on the row's
 * inner RecyclerView. Every row uses the single view type 1.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.baselib.util.LogUtil;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast from the constructor's List, so callers must pass an ArrayList. A null list gives zero
     * rows.
     */
    private ArrayList<ProductCategory> categories;

    private Context context;
    private final static String TAG = LogUtil.makeLogTag(OrderSummaryAdapter.class);

    public class ProductCategoryViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView headerNameView;
        ImageView headerImageView;
        RecyclerView childRecyclerView;

        public ProductCategoryViewHolder(View itemView) {
            super(itemView);
            headerNameView= (ApplicationTextView) itemView.findViewById(R.id.txtHeaderName);
            headerImageView= (ImageView) itemView.findViewById(R.id.imgHeaderItem);
            childRecyclerView= (RecyclerView) itemView.findViewById(R.id.childitemRecyclerview);
        }
    }

    /**
     * The list is kept by reference and is not copied.
     */
    public OrderSummaryAdapter(Context context, List<ProductCategory> categories) {
        this.categories = (ArrayList<ProductCategory>) categories;
        this.context = context;
    }

    private RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View rootView = inflater.inflate(R.layout.order_summary_item,
                parent, false);
        return new OrderSummaryAdapter.ProductCategoryViewHolder(rootView);
    }


    @Override
    public int getItemCount() {
        if (categories != null) {
            return categories.size();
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
        // The view type is ignored, because every row is a category row.
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProductCategoryViewHolder) {
            ProductCategoryViewHolder viewHolder = (ProductCategoryViewHolder) holder;
            final ProductCategory category = categories.get(position);

            // Picasso loads the category image scaled to 100 by 100 and shows the default product
            // image until the load finishes.
            Picasso.with(context).load(category.getImageUrl()).resize(100,100).placeholder(R.drawable.ic_default_product_image).into(viewHolder.headerImageView);
            viewHolder.headerNameView.setText(category.getName());

            // A new list on every bind, so the inner list holds only this category's products and
            // nothing from the row's previous use.
            List<Product> products = new ArrayList<Product>();

            // Only products that were actually ordered are shown.
            for (final Product product: category.getProducts()) {
                boolean hasItem;
                // A count of zero or less leaves the product out. For example, counts 2, 0 and 1
                // keep the first and the third product.
                if (product.getProduct_count() > 0) {
                    hasItem = true;
                } else {
                    hasItem = false;
                }
                if (hasItem) {
                    products.add(product);
                }
            }
            // Each bind gives the inner RecyclerView a new layout manager and a new adapter,
            // replacing whatever the recycled row held before.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            viewHolder.childRecyclerView.setLayoutManager(layoutManager);
            // The category's position is passed along with the filtered products.
            ProductSummaryAdapter productSummaryAdapter = new ProductSummaryAdapter(context, products,position);
            viewHolder.childRecyclerView.setAdapter(productSummaryAdapter);
            productSummaryAdapter.notifyDataSetChanged();
        }
    }
}

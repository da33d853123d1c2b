/*
 * Binds an expandable list where each group is a product category and its children are the
 * category's products, plus one interlink row after the products when the category has interlinks.
 * Product rows show image, prices and quantity; the add, plus and minus buttons change the
 * product's count in place, report the price to the hosting CategoriesListPaymentActivity through
 * addItem or removeItem, and rebind the whole list. Adds are refused with a toast when the
 * activity's sumPrice for the price exceeds 1000000. Group appearance follows the activity's
 * isCategorySelected, so the context passed in must be that activity, or the casts throw
 * ClassCastException.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.holder.GroupHeaderViewHolder;
import com.vellaza.businesscenterlib.holder.ItemViewHolder;
import com.vellaza.webviewlib.adapter.InterlinkItem;
import com.squareup.picasso.Picasso;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends AbstractExpandableItemAdapter {
    Context context;
    List<ProductCategory> categories;
    /**
     * Scratch count shared by every row's listeners; each click sets it or reloads it from the
     * product before use, so no value carries over between rows.
     */
    int productCount = 0;

    /**
     * View type values returned by getChildItemViewType and matched in createChildViewHolder.
     */
    int viewTypeChild = 1;
    int viewTypeInterlink = 2;

    public ProductCategoryAdapter(Context context, ArrayList<ProductCategory> categories) {
        // Stable ids come from getGroupId() and getChildId(), which are category and product ids.
        setHasStableIds(true);
        this.context = context;
        this.categories = categories;
    }

    /**
     * The interlink row sits one past the last product. Example: with 3 products, children 0 to 2
     * are products and child 3 is the interlink row; getChildCount adds that index only when
     * interlinks exist.
     */
    private boolean isInterlinkRow(int groupPosition, int childPosition) {
        if (childPosition == categories.get(groupPosition).getProducts().size()) {
            return true;
        }
        return false;
    }


    /**
     * The cast holds because every group holder comes from createGroupViewHolder.
     */
    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int flatPosition) {
        bindGroup((GroupHeaderViewHolder) holder, groupPosition, flatPosition);
    }

    /**
     * Both child view types are built as ItemViewHolder, so the cast holds for product and
     * interlink rows alike.
     */
    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int flatPosition) {
        bindChild((ItemViewHolder) holder, groupPosition, childPosition, flatPosition);
    }

    public void bindGroup(GroupHeaderViewHolder holder, final int groupPosition, int flatPosition) {
        final ProductCategory category = categories.get(groupPosition);
        // A selected category gets the expanded background with no elevation, an unselected one
        // the plain background raised by 5; setElevation is only called from API 21, where it was
        // added.
        if (((CategoriesListPaymentActivity) context).isCategorySelected(groupPosition)) {

            holder.groupHeader.setBackground(context.getResources().getDrawable(R.drawable.product_group_item_expanded_bg));
            if (Build.VERSION.SDK_INT >= 21) {
                holder.groupHeader.setElevation(0);
            }
        } else {

            holder.groupHeader.setBackground(context.getResources().getDrawable(R.drawable.product_group_item_bg));
            if (Build.VERSION.SDK_INT >= 21) {
                holder.groupHeader.setElevation(5);
            }
        }
        // Exactly one chevron is visible: the down chevron for a selected category, the other one
        // otherwise.
        if (((CategoriesListPaymentActivity) context).isCategorySelected(groupPosition)) {
            holder.chevronImage.setVisibility(View.GONE);
            holder.downChevronImage.setVisibility(View.VISIBLE);
        } else {
            holder.chevronImage.setVisibility(View.VISIBLE);
            holder.downChevronImage.setVisibility(View.GONE);
        }
        // The category image is scaled to 100 by 100, with a placeholder shown while it loads.
        Picasso.with(context).load(category.getImageUrl())
                .resize(100, 100)
                .placeholder(R.drawable.ic_default_product_image)
                .into(holder.productImage);
        holder.setName(category.getName());
        // The count comes from the category's getNumberOfProducts, not from the size of its
        // product list.
        holder.countText.setText(context.getResources().getString(R.string.products) + " (" + category.getNumberOfProducts() + ")");
    }

    public void bindChild(ItemViewHolder holder, int groupPosition, int childPosition, int flatPosition) {
        if (isInterlinkRow(groupPosition, childPosition)) {
            // Each bind builds a fresh sectioned adapter with one InterlinkItem section per
            // interlink, in list order, so nothing is reused from the holder's previous row.
            SectionedRecyclerViewAdapter interlinkListAdapter = new SectionedRecyclerViewAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.deeplinkRecycler.setLayoutManager(layoutManager);
            holder.deeplinkRecycler.setHasFixedSize(true);
            holder.deeplinkRecycler.setAdapter(interlinkListAdapter);
            List<Interlink> rowList = categories.get(groupPosition).getInterlinks();
            for (Interlink l : rowList) {
                List<Item> itemList = l.getItems();
                interlinkListAdapter.addSection(new InterlinkItem(context, l.getType(), itemList));

            }
            interlinkListAdapter.notifyDataSetChanged();

        } else {
            final Product product = categories.get(groupPosition).getProducts().get(childPosition);
            // A positive count shows the quantity stepper with its number; zero or less shows the
            // add button, which is how a rebind after the count drops to 0 swaps the controls
            // back.
            if (product.getProduct_count() > 0) {
                holder.addButton.setVisibility(View.GONE);
                holder.countLayout.setVisibility(View.VISIBLE);
                holder.countText.setText(product.getProduct_count() + "");

            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.countLayout.setVisibility(View.GONE);
            }


            // Only the first document's upload URL is used as the image, with the default image
            // while loading, on error and for products without documents.
            if (product.getDocumentList().size() > 0) {
                Picasso.with(context).load(product.getDocumentList().get(0).getDirectUploadUrl())
                        .resize(80, 80)
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(holder.productImage);
            } else {
                holder.productImage.setImageResource(R.drawable.ic_default_product_image);
            }


            holder.productName.setText(product.getName());

            // The price block is hidden for a null or zero price; the display price block below
            // follows the same rule independently.
            if (product.getPrice() == null) {
                holder.priceLayout.setVisibility(View.GONE);
            } else if (product.getPrice().floatValue() == 0.0F) {
                holder.priceLayout.setVisibility(View.GONE);

            } else {
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.productPrice.setText(CurrencyFormatter.format(product.getPrice().floatValue()));
            }
            if (product.getDisplay_price() == null) {
                holder.discountPriceLayout.setVisibility(View.GONE);
            } else if (product.getDisplay_price().floatValue() == 0.0F) {
                holder.discountPriceLayout.setVisibility(View.GONE);

            } else {
                holder.discountPriceLayout.setVisibility(View.VISIBLE);
                holder.discountPrice.setText(CurrencyFormatter.format(product.getDisplay_price().floatValue()));
            }
            // Listeners are replaced on every bind, so each captures the product currently shown
            // in this holder.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float priceSum = ((CategoriesListPaymentActivity) context).sumPrice(product.getPrice());
                    // At or below 1000000 for the activity's sumPrice result the add goes through:
                    // the count starts at 1, the stepper is shown, the price is reported and all
                    // rows are rebound.
                    if (priceSum <= 1000000) {
                        holder.addButton.setVisibility(View.GONE);
                        holder.countLayout.setVisibility(View.VISIBLE);
                        productCount = 1;
                        product.setProduct_count(productCount);
                        ((CategoriesListPaymentActivity) context).addItem(product.getPrice());
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.minusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productCount = product.getProduct_count();

                    // A count below 1 only swaps back to the add button and leaves the activity's
                    // totals untouched. Example: a count of 1 becomes 0 and removeItem is called
                    // once; the rebind then shows the add button.
                    if (productCount < 1) {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.GONE);
                    } else {
                        productCount = productCount - 1;
                        product.setProduct_count(productCount);
                        ((CategoriesListPaymentActivity) context).removeItem(product.getPrice());
                        notifyDataSetChanged();
                    }

                }
            });
            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float priceSum = ((CategoriesListPaymentActivity) context).sumPrice(product.getPrice());
                    if (priceSum <= 1000000) {
                        // Example: a count of 2 becomes 3 and addItem receives the price once
                        // more, after the same 1000000 cap as the add button.
                        productCount = product.getProduct_count();
                        productCount = productCount + 1;
                        product.setProduct_count(productCount);
                        ((CategoriesListPaymentActivity) context).addItem(product.getPrice());
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Tapping the row hands the product to the activity's detail view.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CategoriesListPaymentActivity) context).showProductDetail(product);
                }
            });
        }
    }

    /**
     * Delegates to isChildSelectable, which returns true, so every group can expand or collapse.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int flatPosition, boolean state) {
        return isChildSelectable((GroupHeaderViewHolder) holder, groupPosition, childPosition, flatPosition, state);
    }

    public boolean isChildSelectable(GroupHeaderViewHolder holder, int groupPosition, int childPosition, int flatPosition, boolean state) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        return createChildViewHolder(viewGroup, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
        return createGroupViewHolder(viewGroup, viewType);
    }

    public GroupHeaderViewHolder createGroupViewHolder(ViewGroup groupHeaderViewHolder, int viewType) {
        View v = LayoutInflater.from(groupHeaderViewHolder.getContext()).inflate(R.layout.categories_group_item, groupHeaderViewHolder, false);
        return new GroupHeaderViewHolder(v);
    }

    /**
     * Type 1 inflates the product row; any other type inflates the interlink row, and the boolean
     * tells ItemViewHolder which one it holds.
     */
    public ItemViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == viewTypeChild) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_child_item, parent, false);
            return new ItemViewHolder(view, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_interlink_child_item, parent, false);
            return new ItemViewHolder(view, true);
        }
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildCount(int i) {

        // Example: 4 products with 2 interlinks give 5 children; null or empty interlinks give 4.
        if (categories.get(i).getInterlinks() != null && categories.get(i).getInterlinks().size() > 0) {
            return categories.get(i).getProducts().size() + 1;
        }
        return categories.get(i).getProducts().size();
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        if (isInterlinkRow(groupPosition, childPosition)) {
            return viewTypeInterlink;
        }
        return viewTypeChild;
    }

    @Override
    public long getGroupId(int i) {
        // Stable ids are enabled in the constructor; the category id is read through intValue and
        // widened back to long.
        int id = categories.get(i).getId().intValue();
        return id;
    }

    @Override
    public long getChildId(int i, int i1) {
        // The interlink row always reports id 0; product rows use the product id, read the same
        // way as group ids.
        if (isInterlinkRow(i, i1)) {
            return 0;
        }
        int id = categories.get(i).getProducts().get(i1).getId().intValue();
        return id;
    }


}

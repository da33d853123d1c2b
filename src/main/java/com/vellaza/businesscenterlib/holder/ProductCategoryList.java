package com.vellaza.businesscenterlib.holder;

import com.vellaza.baselib.model.category_list_model.ProductCategory;

import java.util.List;

/**
 * Holds one batch of product categories along with a separate count, which may differ from the
 * list size.
 */
public class ProductCategoryList {
    private final List<ProductCategory> categories;
    private final int count;

    public ProductCategoryList(List<ProductCategory> categories, int count) {
        this.categories = categories;
        this.count = count;
    }

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public int getCount() {
        return count;
    }
}

package com.vellaza.businesscenterlib.holder;

import com.vellaza.baselib.model.category_list_model.ProductCategory;

import java.util.List;

/**
 * Holds one batch of product categories along with the HTTP status of their request (0 when the
 * request failed).
 */
public class ProductCategoryList {
    private final List<ProductCategory> categories;
    private final int responseCode;

    public ProductCategoryList(List<ProductCategory> categories, int responseCode) {
        this.categories = categories;
        this.responseCode = responseCode;
    }

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

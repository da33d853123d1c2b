/*
 * Top level of the catalogue answer: Gson fills the category list from the "product_categories"
 * key and leaves it null when the key is absent.
 */
package com.vellaza.baselib.model.category_list_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The product catalogue.
 */
public class CategoryListModel {

    @SerializedName(value = "product_categories")
    @Expose
    private List<ProductCategory> productCategories;

    public List<ProductCategory> getProductCategories() {
        return productCategories;
    }
}

/*
 * Gson model of one product in an order-history detail, mapped from snake_case JSON keys to
 * camelCase fields. Every field is a reference type, so any key missing from the JSON leaves its
 * field null. The getters and setters only read and write the fields.
 */
package com.vellaza.baselib.model.product_history_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductOrderItem {

    @SerializedName(value = "category_name")
    @Expose
    private String categoryName;
    @SerializedName(value = "description")
    @Expose
    private String description;
    @SerializedName(value = "display_id")
    @Expose
    private String displayId;
    @SerializedName(value = "id")
    @Expose
    private Integer id;
    /**
     * Declared as Object, so Gson keeps whatever JSON value arrives: a string, null, or a map or
     * list for structured values. Callers must check the runtime type before casting.
     */
    @SerializedName(value = "image_url")
    @Expose
    private Object imageUrl;
    @SerializedName(value = "name")
    @Expose
    private String name;
    /**
     * Boxed so that a missing "price" key stays null rather than 0.
     */
    @SerializedName(value = "price")
    @Expose
    private Float price;
    @SerializedName(value = "quantity")
    @Expose
    private Integer quantity;

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Integer getId() {
        return id;
    }

    public Object getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public Float getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageUrl(Object imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts a primitive, so this setter always stores a non-null boxed value.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

}

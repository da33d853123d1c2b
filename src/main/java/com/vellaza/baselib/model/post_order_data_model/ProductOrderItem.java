/*
 * Serializable Gson model of one order line, with product id, quantity and selling price mapped
 * from snake_case JSON keys. Any field stays null when its key is absent.
 */
package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductOrderItem implements Serializable {
    @SerializedName(value = "product_id")
    @Expose
    private Integer productId;

    @SerializedName(value = "quantity")
    @Expose
    private Integer quantity;

    @SerializedName(value = "selling_price")
    @Expose
    private Float sellingPrice;

    public Integer getProductId() {
        return productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Float getSellingPrice() {
        return sellingPrice;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * Takes a primitive float, so the price can be changed through this setter but never reset to
     * null.
     */
    public void setSellingPrice(float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }
}

/*
 * Holds one catalogue product as Gson reads it, plus a cart quantity the app sets itself, and
 * writes all of it into a Parcel. Its images travel as DocumentList objects through their own
 * CREATOR. The parcel constructor must read the seven fields in the order writeToParcel writes
 * them.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product of the catalogue with its images; product_count is the quantity the user has put in
 * the cart. Parcelable so the cart travels to the summary screen and the dialogs.
 */
public class Product implements Parcelable {

    @SerializedName(value = "id")
    @Expose
    private Integer id;
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "description")
    @Expose
    private String description;
    /**
     * Null when the product has no price.
     */
    @SerializedName(value = "price")
    @Expose
    private Float price;
    @SerializedName(value = "display_price")
    @Expose
    private Float display_price;
    @SerializedName(value = "document_list")
    @Expose
    private List<DocumentList> documentList;
    private int product_count;

    /**
     * Mirrors writeToParcel step by step: id, name, description, price, display price, images,
     * then the quantity; a change in one method must be made in the other.
     */
    protected Product(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        // Boxed Floats go through readValue and writeValue, which keep a null price or display
        // price as null; readFloat would not allow that.
        price = (Float) in.readValue(Float.class.getClassLoader());
        display_price = (Float) in.readValue(Float.class.getClassLoader());
        // Each image is rebuilt through DocumentList.CREATOR, matching writeTypedList on the
        // writing side.
        documentList = in.createTypedArrayList(DocumentList.CREATOR);
        // The quantity is the last value written, so it is the last read; a cart count of 3 comes
        // back as 3.
        product_count = in.readInt();
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Float getPrice() {
        return price;
    }

    public Float getDisplay_price() {
        return display_price;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeValue(price);
        dest.writeValue(display_price);
        dest.writeTypedList(documentList);
        dest.writeInt(product_count);
    }
}

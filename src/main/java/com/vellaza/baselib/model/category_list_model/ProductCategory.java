/*
 * Holds one catalogue category with its products and interlinks as Gson reads them, and writes id,
 * name, image URL, product count and products into a Parcel. Products are flattened through
 * Product's own parceling, so a category carries its cart quantities with it.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.List;

/**
 * A catalogue category with its products and interlinks. Parcelable so the cart travels to the
 * summary screen; the interlinks do not travel through the parcel.
 */
public class ProductCategory implements Parcelable {

    @SerializedName(value = "id")
    @Expose
    private Integer id;
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "image_url")
    @Expose
    private String imageUrl;
    @SerializedName(value = "number_of_products")
    @Expose
    private Integer numberOfProducts;
    @SerializedName(value = "products")
    @Expose
    private List<Product> products;
    @SerializedName(value = "interlinks")
    @Expose
    private List<Interlink> interlinks;

    /**
     * Builds a category by hand without interlinks, so getInterlinks returns null for objects made
     * this way.
     */
    public ProductCategory(Integer id, String name, String imageUrl, Integer numberOfProducts, List<Product> products) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.numberOfProducts = numberOfProducts;
        this.products = products;
    }

    /**
     * Reads back the five values writeToParcel writes, in the same order; the interlinks field is
     * left null here.
     */
    protected ProductCategory(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        imageUrl = in.readString();
        // The product count is a boxed Integer sent through readValue, so a null count stays null
        // rather than becoming 0.
        numberOfProducts = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each product is rebuilt by Product.CREATOR, which reads the fields that
        // Product.writeToParcel wrote.
        products = in.createTypedArrayList(Product.CREATOR);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getNumberOfProducts() {
        return numberOfProducts;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel in) {
            return new ProductCategory(in);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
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
        dest.writeString(imageUrl);
        dest.writeValue(numberOfProducts);
        // The product list goes last, so appending a new field after it keeps the existing reads
        // lined up only if the constructor reads it last too.
        dest.writeTypedList(products);
    }
}

/*
 * Holds one payment link record, filled by Gson from snake_case JSON keys and passed between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must handle the
 * same fields in the same order: id, name, currency, price, display_id, description, is_live, url,
 * url_title. document_list and interlinks are not written to the parcel. A copy rebuilt from a
 * parcel therefore has an empty document list from the field initializer and null interlinks.
 * Price is written as 0 whenever it is null or not positive.
 */
package com.vellaza.baselib.model.payment_link_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentLink implements Parcelable {

    /**
     * When an instance is built by the parcel constructor, this initializer is the only value the
     * list gets, so it is empty rather than null.
     */
    @SerializedName(value = "document_list")
    @Expose
    private List<DocumentList> document_list = new ArrayList<>();
    @SerializedName(value = "id")
    @Expose
    private int id;
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "currency")
    @Expose
    private String currency;
    /**
     * Boxed Float, so a JSON instance without a "price" key holds null here.
     */
    @SerializedName(value = "price")
    @Expose
    private Float price;
    @SerializedName(value = "display_id")
    @Expose
    private String display_id;
    @SerializedName(value = "description")
    @Expose
    private String description;
    /**
     * Travels through the parcel as one byte, 1 for true and 0 for false, because Parcel is used
     * here without a boolean write.
     */
    @SerializedName(value = "is_live")
    @Expose
    private boolean is_live;
    @SerializedName(value = "url")
    @Expose
    String url;
    @SerializedName(value = "url_title")
    @Expose
    String url_title;
    @SerializedName(value = "interlinks")
    @Expose
    private List<Interlink> interlinks;

    /**
     * Reads must follow the exact write order in writeToParcel; swapping two reads of the same
     * type would silently put values into the wrong fields.
     */
    protected PaymentLink(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.currency = in.readString();
        // Always yields a non-null value, because writeToParcel replaces null with 0.
        this.price = in.readFloat();
        this.display_id = in.readString();
        this.description = in.readString();
        this.is_live = in.readByte() != 0;
        this.url = in.readString();
        this.url_title = in.readString();
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplay_id() {
        return display_id;
    }

    public List<DocumentList> getDocument_list() {
        return document_list;
    }

    public int getId() {
        return id;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public String getName() {
        return name;
    }

    /**
     * Can be null for a JSON-built instance, but never null after a parcel round trip.
     */
    public Float getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_title() {
        return url_title;
    }

    public boolean is_live() {
        return is_live;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay_id(String display_id) {
        this.display_id = display_id;
    }

    public void setDocument_list(List<DocumentList> document_list) {
        this.document_list = document_list;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes a primitive that is autoboxed, so this setter cannot clear the price back to null.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    /**
     * Required by the Parcelable contract; the framework calls it to rebuild instances and typed
     * arrays from a parcel.
     */
    public static final Creator<PaymentLink> CREATOR = new Creator<PaymentLink>() {
        @Override
        public PaymentLink createFromParcel(Parcel in) {
            return new PaymentLink(in);
        }

        @Override
        public PaymentLink[] newArray(int size) {
            return new PaymentLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.currency);
        // A null, zero or negative price is written as 0; for example, -5.0 is read back as 0.0
        // and null is read back as 0.0.
        if (price != null && price > 0) {
            dest.writeFloat(price);
        } else {
            dest.writeFloat(0);
        }
        dest.writeString(this.display_id);
        dest.writeString(this.description);
        // Encodes the flag that the constructor decodes with "!= 0".
        dest.writeByte((byte) (this.is_live ? 1 : 0));
        dest.writeString(this.url);
        dest.writeString(this.url_title);
    }
}

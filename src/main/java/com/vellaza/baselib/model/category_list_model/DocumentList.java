/*
 * Holds the URL of one product image, filled by Gson from "direct_upload_url", and writes that
 * single string into a Parcel so a list of these can be passed between screens.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image of a product; Parcelable so the image pages receive the list through their arguments.
 */
public class DocumentList implements Parcelable {

    @SerializedName(value = "direct_upload_url")
    @Expose
    private String directUploadUrl;

    /**
     * Reads the one string writeToParcel wrote; a null URL survives the round trip.
     */
    protected DocumentList(Parcel in) {
        directUploadUrl = in.readString();
    }

    public String getDirectUploadUrl() {
        return directUploadUrl;
    }

    public static final Creator<DocumentList> CREATOR = new Creator<DocumentList>() {
        @Override
        public DocumentList createFromParcel(Parcel in) {
            return new DocumentList(in);
        }

        @Override
        public DocumentList[] newArray(int size) {
            return new DocumentList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the URL is written, so any field added later must be written here and read in the
        // constructor in the same order.
        dest.writeString(directUploadUrl);
    }
}

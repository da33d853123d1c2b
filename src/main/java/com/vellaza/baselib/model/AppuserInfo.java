/*
 * Holds the app user's profile: mobile number, code, token, name, first-time and editability
 * flags, privacy and two lists of SimpleObject entries, mapped by Gson from and to the server's
 * JSON names. It also implements Parcelable: writeToParcel writes the fields in one fixed order
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * adding or reordering a field means changing both places alike.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The appuser's details as the server sends and takes them; Parcelable so the profile pages can
 * share it through their arguments.
 */
public class AppuserInfo implements Parcelable {

    @SerializedName(value = "mobile_number")
    @Expose
    private String mobileNumber;
    /**
     * An Integer rather than int so a missing code stays null; writeValue and readValue carry that
     * null through the Parcel.
     */
    @SerializedName(value = "code")
    @Expose
    private Integer code;
    @SerializedName(value = "token")
    @Expose
    private String token;
    @SerializedName(value = "name")
    @Expose
    private String name;
    /**
     * Primitive booleans are false when the JSON lacks the key.
     */
    @SerializedName(value = "is_first_time")
    @Expose
    private boolean is_first_time;
    @SerializedName(value = "is_name_editable")
    @Expose
    private boolean is_name_editable;
    @SerializedName(value = "is_mobile_number_editable")
    @Expose
    private boolean is_mobile_number_editable;
    @SerializedName(value = "is_private")
    @Expose
    private boolean isPrivate;
    @SerializedName(value = "custom_fields")
    @Expose
    private List<SimpleObject> customFields;
    @SerializedName(value = "preferences")
    @Expose
    private List<SimpleObject> preferences;

    /**
     * Gson can build instances through this no-argument constructor.
     */
    public AppuserInfo() {
    }

    protected AppuserInfo(Parcel in) {
        mobileNumber = in.readString();
        // readValue returns null when null was written, and the cast keeps it an Integer.
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        token = in.readString();
        name = in.readString();
        // Each flag was written as byte 1 or 0, so any non-zero byte reads as true.
        is_first_time = in.readByte() != 0;
        is_name_editable = in.readByte() != 0;
        is_mobile_number_editable = in.readByte() != 0;
        isPrivate = in.readByte() != 0;
        // Lists come back as new ArrayLists, or null when a null list was written, read in the
        // same order as in writeToParcel.
        customFields = in.createTypedArrayList(SimpleObject.CREATOR);
        preferences = in.createTypedArrayList(SimpleObject.CREATOR);
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Takes an int and boxes it, so code cannot be set back to null through this setter.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean is_first_time() {
        return is_first_time;
    }

    public boolean getIs_name_editable() {
        return is_name_editable;
    }

    public boolean getIs_mobile_number_editable() {
        return is_mobile_number_editable;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public List<SimpleObject> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<SimpleObject> customFields) {
        this.customFields = customFields;
    }

    public List<SimpleObject> getPreferences() {
        return preferences;
    }

    public void setPreferences(List<SimpleObject> preferences) {
        this.preferences = preferences;
    }

    public static final Creator<AppuserInfo> CREATOR = new Creator<AppuserInfo>() {
        @Override
        public AppuserInfo createFromParcel(Parcel in) {
            return new AppuserInfo(in);
        }

        @Override
        public AppuserInfo[] newArray(int size) {
            return new AppuserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; a mismatch shifts every later
        // field into the wrong one.
        dest.writeString(mobileNumber);
        dest.writeValue(code);
        dest.writeString(token);
        dest.writeString(name);
        dest.writeByte((byte) (is_first_time ? 1 : 0));
        dest.writeByte((byte) (is_name_editable ? 1 : 0));
        dest.writeByte((byte) (is_mobile_number_editable ? 1 : 0));
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        // writeTypedList also takes a null list, which createTypedArrayList reads back as null.
        dest.writeTypedList(customFields);
        dest.writeTypedList(preferences);
    }
}

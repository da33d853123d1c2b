/*
 * Holds one profile item that Gson fills from the JSON keys in its annotations, and flattens it
 * into an Android Parcel and back. The parcel constructor and writeToParcel must handle the eight
 * fields in the same order with matching read and write calls, because a Parcel keeps no field
 * names. Android rebuilds the object through CREATOR.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A custom profile field (name, value, input or select type with its options) or a preference
 * (name and flag); Parcelable because it travels inside AppuserInfo.
 */
public class SimpleObject implements Parcelable {

    @SerializedName(value = "id")
    @Expose
    private Integer id;
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "value")
    @Expose
    private String value;
    /**
     * type, isEditable and is_mandatory have getters but no setters, so they get their values only
     * from JSON or from a parcel.
     */
    @SerializedName(value = "type")
    @Expose
    private String type;
    @SerializedName(value = "is_editable")
    @Expose
    private boolean isEditable;
    @SerializedName(value = "is_mandatory")
    @Expose
    private boolean is_mandatory;
    @SerializedName(value = "data")
    @Expose
    private ArrayList<String> data;
    @SerializedName(value = "flag")
    @Expose
    private boolean flag;

    public SimpleObject() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: id, name, value, type, the two edit
     * flags, the option list and flag. Adding a field means changing both methods at the same
     * place in the sequence, or every later read picks up the wrong bytes.
     */
    protected SimpleObject(Parcel in) {
        // readValue with the Integer class loader pairs with writeValue, which also records a null
        // id, so null comes back as null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        value = in.readString();
        type = in.readString();
        // Parcel has no boolean read here, so each flag travels as one byte: 1 for true, 0 for
        // false, and any nonzero byte reads back as true.
        isEditable = in.readByte() != 0;
        is_mandatory = in.readByte() != 0;
        // Pairs with writeStringList; a null option list written there comes back as null rather
        // than as an empty list.
        data = in.createStringArrayList();
        flag = in.readByte() != 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public boolean getIsEditable() {
        return isEditable;
    }

    public boolean getIs_mandatory() {
        return is_mandatory;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public static final Creator<SimpleObject> CREATOR = new Creator<SimpleObject>() {
        @Override
        public SimpleObject createFromParcel(Parcel in) {
            return new SimpleObject(in);
        }

        @Override
        public SimpleObject[] newArray(int size) {
            return new SimpleObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the parcel constructor reads against.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(type);
        dest.writeByte((byte) (isEditable ? 1 : 0));
        dest.writeByte((byte) (is_mandatory ? 1 : 0));
        dest.writeStringList(data);
        dest.writeByte((byte) (flag ? 1 : 0));
    }
}

package com.vellaza.baselib.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * One row of a profile screen: a title and its value, an "input" or "select" item type with the
 * select options, whether it is required and whether the user may edit it, and for preference
 * tiles whether it is ticked and its icon.
 */
public class ProfileDetail {

    private Integer id;
    private String itemTitle;
    private String itemValue;
    private String category;
    private String item_type;
    private ArrayList<String> optionList;
    private boolean mandatory;
    private boolean editable;
    private boolean checked;
    private Integer itemIcon;

    public ProfileDetail(Context context) {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public ArrayList<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<String> optionList) {
        this.optionList = optionList;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(Integer itemIcon) {
        this.itemIcon = itemIcon;
    }
}

/*
 * Plain holder of a row's label and ticked state, built and changed on the device; it has no JSON
 * mapping.
 */
package com.vellaza.baselib.model;

/**
 * One ticked or unticked preference row.
 */
public class CheckboxModel {

    private String text;

    private boolean checked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

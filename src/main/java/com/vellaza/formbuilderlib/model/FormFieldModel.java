/*
 * Holds the settings of one form field (label, hint, padding, limit and sort order), filled
 * through setters after the empty constructor. sortOrder has no getter here, and the fields that
 * are not private can be reached from within the package.
 */
package com.vellaza.formbuilderlib.model;

public class FormFieldModel {


    int sortOrder;
    private String hint;
    int padding;
    int limit;
    private String label;


    public FormFieldModel() {
    }

    /**
     * Returns the int field boxed, so the result is never null and is 0 until setLimit is called.
     */
    public Integer getLimit() {
        return limit;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getPadding() {
        return padding;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public String getLabel() {
        return label;
    }
}

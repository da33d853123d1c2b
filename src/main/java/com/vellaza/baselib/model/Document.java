package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A banner entry wrapping its uploaded file.
 */
public class Document {

    @SerializedName(value = "document")
    @Expose
    private DocumentList document;

    public DocumentList getDocument() {
        return document;
    }
}

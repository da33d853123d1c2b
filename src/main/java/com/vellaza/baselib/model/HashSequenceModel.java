package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sent with the PayU hash sequence; the answer carries the hash computed from it in the same field.
 */
public class HashSequenceModel {

    @SerializedName(value = "hashsequence")
    @Expose
    private String hashsequence;

    public String getHashsequence() {
        return hashsequence;
    }

    public void setHashsequence(String hashsequence) {
        this.hashsequence = hashsequence;
    }
}

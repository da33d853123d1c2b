/*
 * An uploaded file as Gson reads it: the URL to fetch it from, its MIME type and its file name,
 * which DocumentListAdapter shows as the row text.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file: its URL, MIME type and file name.
 */
public class DocumentList {

    /**
     * Missing keys leave these fields null.
     */
    @SerializedName(value = "direct_upload_url")
    @Expose
    private String directUploadUrl;

    @SerializedName(value = "upload_content_type")
    @Expose
    private String uploadContentType;

    @SerializedName(value = "upload_file_name")
    @Expose
    private String uploadFileName;

    public String getDirectUploadUrl() {
        return directUploadUrl;
    }

    public String getUploadContentType() {
        return uploadContentType;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }
}

package com.vellaza.baselib.util;

/**
 * Order statuses and document types as the order screens show them.
 */
public class OrderStatusUtils {
    /**
     * Content types listed as downloadable files rather than shown as images.
     */
    public static final String[] DOCUMENT_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain",
            "application/zip"};

    /**
     * A status as shown, e.g. "in_progress" gives "In Progress"; null gives "".
     */
    public static String getStatusText(String status) {
        if (status == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String word : status.split("_")) {
            if (word.isEmpty()) continue;
            if (text.length() > 0) text.append(' ');
            text.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return text.toString();
    }
}

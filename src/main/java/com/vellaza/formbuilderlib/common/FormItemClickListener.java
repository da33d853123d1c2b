package com.vellaza.formbuilderlib.common;

import android.view.View;

/**
 * Told when the file upload of the form field at a position is tapped.
 */
public interface FormItemClickListener {
    void onFileUploadClick(View v, int position);
}

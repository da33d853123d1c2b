/*
 * Stand-in for MaterialFilePicker (com.nbsp:materialfilepicker), the file picker whose result the
 * form's file upload reads: starts FilePickerActivity for a result.
 */
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }
}

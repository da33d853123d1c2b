/*
 * Stand-in for MaterialFilePicker's FilePickerActivity: lists the files of external storage,
 * opens a folder on a tap and answers a tapped file's path as RESULT_FILE_PATH.
 */
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * A tapped folder replaces the list with its contents and offers no way up to a parent folder,
 * unlike the library's picker, which can step back up.
 */
public class FilePickerActivity extends Activity {
    public static final String RESULT_FILE_PATH = "result_file_path";
    private ListView listView;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        show(Environment.getExternalStorageDirectory());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (files[position].isDirectory()) {
                    show(files[position]);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, files[position].getPath()));
                    finish();
                }
            }
        });
    }

    private void show(File directory) {
        File[] found = directory.listFiles();
        files = found == null ? new File[0] : found;
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}

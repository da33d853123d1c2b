package com.vellaza.baselib.ui;

import android.view.View;

import com.vellaza.baselib.model.DocumentList;

import java.util.ArrayList;

/**
 * Click on a row of a document list.
 */
public interface ItemClickListener {
    void onItemClick(View v, int position, ArrayList<DocumentList> items);
}

/*
 * Gives every item of the list the same dimension-resource margin on all four sides.
 */
package com.vellaza.formbuilderlib.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellaza.formbuilderlib.R;

/**
 * Space around each question page of the form.
 */
public class FormItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public FormItemDecoration(Context context) {
        // Read once, as whole pixels, when the decoration is built.
        space = context.getResources().getDimensionPixelSize(R.dimen.forms_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Equal insets on all sides, so two neighbouring items end up two spaces apart.
        outRect.set(space, space, space, space);
    }
}

/*
 * Gives every chip of a category grid the same space on all four sides, taken from the
 * core_item_space dimension, so two neighbouring chips end up two spaces apart and edge chips one
 * space from the grid's edge.
 */
package com.vellaza.baselib;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around the chips of a category grid.
 */
public class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CategoryItemDecoration(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.core_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}

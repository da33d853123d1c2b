/*
 * Puts core_item_space to the left and right of every gallery image and nothing above or below, so
 * neighbouring images are two spaces apart and the end images one space from the edges.
 */
package com.vellaza.baselib;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around the images of a horizontal gallery.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacingItemDecoration(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.core_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, 0, space, 0);
    }
}

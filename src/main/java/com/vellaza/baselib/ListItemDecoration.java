/*
 * Puts core_item_space below every row of a vertical list and nothing on the other sides, so rows
 * are one space apart and the last row also gets one space under it.
 */
package com.vellaza.baselib;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the rows of a vertical list.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ListItemDecoration(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.core_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, space);
    }
}

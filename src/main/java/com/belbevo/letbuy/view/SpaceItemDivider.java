/*
 * Adds space pixels above every RecyclerView row except the adapter's first, so the gaps fall only
 * between rows.
 */
package com.belbevo.letbuy.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表各行之间留出space像素的间隔
 */
public class SpaceItemDivider extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDivider(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, and neither does a view whose adapter position is NO_POSITION
        // (-1).
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
